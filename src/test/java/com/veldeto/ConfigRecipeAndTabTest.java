/*
 * Tests three loader-facing features against one TestGame: the server config file, the
 * bucket-to-pink crafting recipe and the creative tab. The config test writes a TOML file under
 * the game directory and reloads configs. It checks the effect on genes, machine timing and
 * breeding. A finally block deletes the file and reloads, so the defaults hold again for later
 * tests.
 */
package com.veldeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldeto.config.VeldetoConfig;
import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.HybridData;
import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.machine.MachineKind;
import com.veldeto.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ConfigRecipeAndTabTest {
    private final TestGame game = new TestGame();

    @Test
    void theServerConfigFileChangesTimingsGenesAndChances() throws Exception {
        Path file = FMLPaths.GAMEDIR.get().resolve("serverconfig/veldeto-server.toml");
        Files.createDirectories(file.getParent());
        // maximum_offspring 100 is out of range, and equal minimum and maximum lifespans pin the
        // lifespan.
        Files.writeString(file, """
                [genetics]
                minimum_lifespan_seconds = 300
                maximum_lifespan_seconds = 300
                maximum_offspring = 100
                [vivarium]
                breeding_duration_multiplier = 0.05
                breeding_chance_multiplier = 0.0
                [machines]
                duration_multiplier = 2
                """);
        try {
            TestGame.GAME.loadServerConfigs();
            // An out-of-range 100 is clamped down to 64.
            assertEquals(64, VeldetoConfig.maximumOffspring(), "above the range reads the maximum");
            // With both bounds at 300, random genes always get a lifespan of exactly 300.
            assertEquals(300, AxolotlGenes.random(AxolotlSpecies.WHITE, new Random()).lifespan());

            MachineBlockEntity mixer = game.place(MachineKind.MIXER);
            mixer.setItem(0, new ItemStack(Items.WATER_BUCKET));
            mixer.setItem(1, new ItemStack(Items.RED_DYE));
            mixer.setItem(2, TestGame.axolotl(AxolotlSpecies.PINK, AxolotlStage.ADULT, true));
            game.tick(2);
            // duration_multiplier 2 doubles the mixer's 200-tick default to 400.
            assertEquals(400, mixer.tooltipMaxProgress());

            MachineBlockEntity habitat = game.place(MachineKind.HABITAT, new BlockPos(4, 64, 4));
            habitat.setItem(0, TestGame.axolotl(AxolotlSpecies.WHITE, AxolotlStage.ADULT, true));
            habitat.setItem(1, TestGame.axolotl(AxolotlSpecies.BLACK, AxolotlStage.ADULT, false));
            habitat.setItem(9, new ItemStack(Items.WATER_BUCKET));
            // breeding_duration_multiplier 0.05 lets breeding finish within 61 ticks.
            game.tick(61);
            AxolotlSpecies result = HybridData.result(habitat.getItem(2)).orElseThrow();
            // With breeding_chance_multiplier 0, the test accepts only one of the two parents'
            // species as the hybrid's result.
            assertTrue(result == AxolotlSpecies.WHITE || result == AxolotlSpecies.BLACK, result::toString);
        } finally {
            // The file is deleted before reloading, so the reload reads defaults.
            Files.delete(file);
            TestGame.GAME.loadServerConfigs();
        }
        // 120 is the default minimum lifespan once the file is gone.
        assertEquals(120, VeldetoConfig.minimumLifespan());
    }

    @Test
    void anAxolotlBucketAloneCraftsAPinkAdultWithThePinkBucketOffspringRange() {
        // A 3x3 grid with the bucket alone in the centre cell.
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        grid.set(4, new ItemStack(Items.AXOLOTL_BUCKET));
        CraftingInput input = CraftingInput.of(3, 3, grid);
        var recipe = game.level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, game.level).orElseThrow();
        assertEquals(ResourceLocation.fromNamespaceAndPath("veldeto", "pink_axolotl_from_bucket"), recipe.id());
        // The offspring range is random, so 40 runs check that each result stays at or below 2.
        for (int i = 0; i < 40; i++) {
            ItemStack pink = recipe.value().assemble(input, game.level.registryAccess());
            assertEquals(AxolotlStage.ADULT, ModItems.stage(pink));
            assertEquals(AxolotlSpecies.PINK, ModItems.species(pink));
            assertTrue(AxolotlData.getOrCreate(pink).maxOffspring() <= 2);
        }
        // A second bucket or a water bucket in a corner means no recipe matches.
        for (ItemStack other : List.of(new ItemStack(Items.AXOLOTL_BUCKET), new ItemStack(Items.WATER_BUCKET))) {
            grid.set(0, other);
            assertTrue(game.level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), game.level).isEmpty());
        }
    }

    @Test
    void theCreativeTabListsMachinesItemsAndAxolotlsByName() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("veldeto", "veldeto"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<String> names = tab.getDisplayItems().stream().map(stack -> stack.getHoverName().getString()).toList();
        assertEquals("Veldeto", tab.getDisplayName().getString());
        assertTrue(names.containsAll(List.of("Vivarium", "Professional Vivarium", "Axolotl Forge", "Magnifying Glass", "Speed Module",
                "Pufferfish Piece", "White Axolotl", "Baby White Axolotl", "White Roe", "White Axolotl Foot")), names::toString);
        names.forEach(name -> assertTrue(!name.contains("veldeto."), name));
    }
}
