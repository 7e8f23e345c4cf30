/*
 * Item tooltip tests that read the lines the game builds for the test player as plain strings. A
 * magnifying glass in either hand turns the tooltip of an axolotl or a hybrid into its genes and
 * details; modules and the glass show a shift hint until shift is held.
 */
package com.veldeto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldeto.TestGame;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.HybridData;
import com.veldeto.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class TooltipsTest {
    private final TestGame game = new TestGame();

    private List<String> tooltip(ItemStack stack) {
        // Uses the test player, so what it holds decides which lines appear.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, game.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void aMagnifyingGlassInEitherHandShowsGenesAndHybridDetails() {
        ItemStack axolotl = TestGame.axolotl(AxolotlSpecies.WHITE, AxolotlStage.ADULT, true);
        ItemStack hybrid = ModItems.hybrid(AxolotlSpecies.WHITE, AxolotlSpecies.BLACK);
        // The hybrid has lifespan 180 and 150 life left, 30 seconds left and two possible results.
        HybridData.set(hybrid, new AxolotlGenes(UUID.randomUUID(), true, 180, 150, 200, 1F, 5, 5, false, null, null, null), 30,
                AxolotlSpecies.GRAY, List.of(AxolotlSpecies.GRAY, AxolotlSpecies.WHITE));
        // Without a glass only the name shows.
        assertEquals(List.of("White Axolotl"), tooltip(axolotl));

        // The glass in the off hand is enough.
        game.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.MAGNIFYING_GLASS.get()));
        assertEquals(List.of("White Axolotl", "Male", "Genes:", "Life: 200 / 200", "Offspring: 5 / 5", "Fertility: 1.00", "Speed: 200"),
                tooltip(axolotl));
        game.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGNIFYING_GLASS.get()));
        assertEquals(List.of("Axolotl Hybrid", "", "Parents:", "  White Axolotl", "  Black Axolotl", "Possible results:",
                "  Gray Axolotl", "  White Axolotl", "Remaining time: 30s", "Health: 150 / 180"), tooltip(hybrid));
    }

    @Test
    void modulesAndTheGlassAskForShiftThenShowTheirLines() {
        for (var item : List.of(ModItems.MAGNIFYING_GLASS, ModItems.SPEED_MODULE, ModItems.LUCK_MODULE, ModItems.LIFE_MODULE,
                ModItems.GENE_STABILIZATION_MODULE)) {
            ItemStack stack = new ItemStack(item.get());
            // The hint is the second line, after the name.
            assertEquals("Hold Shift for details", tooltip(stack).get(1));
            // Shift is global state, so the finally block clears it for the next item and the
            // other tests.
            Screen.setShiftDown(true);
            try {
                List<String> lines = tooltip(stack);
                assertEquals(3, lines.size());
                // No line may show a raw tooltip key.
                lines.forEach(line -> assertEquals(-1, line.indexOf("tooltip."), line));
            } finally {
                Screen.setShiftDown(false);
            }
        }
    }
}
