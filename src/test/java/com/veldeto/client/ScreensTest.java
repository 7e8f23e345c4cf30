/*
 * Client screen tests: a right-click plus one tick makes the client open its own screen, which
 * renders into a GuiGraphics that records every draw call as text. The tests compare those strings
 * for backgrounds, tank and arrow rectangles, text and tooltips, so the coordinates include the
 * screen's offset inside a 427x240 window. Every render also fails on any call that shows a raw
 * translation key.
 */
package com.veldeto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldeto.TestGame;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.HybridData;
import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.machine.MachineKind;
import com.veldeto.menu.MachineMenu;
import com.veldeto.registry.ModItems;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

class ScreensTest {
    private final TestGame game = new TestGame();

    /** Right-clicks the machine and returns the screen the client opened (at 126,37 for 175x166). */
    private MachineScreen open(MachineBlockEntity machine) {
        BlockPos pos = machine.getBlockPos();
        game.level.getBlockState(pos).useWithoutItem(game.level, game.player, new BlockHitResult(Direction.UP, pos));
        // The tick lets the client open the screen.
        game.tick(1);
        return assertInstanceOf(MachineScreen.class, Minecraft.getInstance().screen);
    }

    private static List<String> render(MachineScreen screen, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, mouseX, mouseY, 0);
        // A call still holding "veldeto." means a key was drawn without a translation.
        graphics.calls().forEach(call -> assertFalse(call.contains("veldeto."), call));
        return graphics.calls();
    }

    @Test
    void everyMachineOpensItsScreenOnTheClientMirror() {
        for (MachineKind kind : MachineKind.values()) {
            // Positions two blocks apart keep the machines from sharing a block.
            MachineScreen screen = open(game.place(kind, new BlockPos(kind.ordinal() * 2, 64, 0)));
            MachineMenu mirror = screen.getMenu();
            assertEquals(kind, mirror.kind());
            // The menu the screen holds is built by the client, not the server's menu.
            assertTrue(mirror != game.player.containerMenu, "the client builds its own menu from the buffer");
            String size = kind == MachineKind.ANALYZER ? "176x220" : "175x166";
            List<String> calls = render(screen, 0, 0);
            // The background is centred in the 427x240 window: (427-175)/2 = 126 and (240-166)/2 =
            // 37, or (427-176)/2 = 125 and (240-220)/2 = 10 for the analyzer.
            String background = "blit veldeto:textures/gui/" + kind.id() + ".png at " + (kind == MachineKind.ANALYZER ? "125,10" : "126,37")
                    + " size " + size + " of " + size;
            // One frame dims the world and draws the machine's background once each.
            assertEquals(List.of("fill 0,0 to 427,240 colour C0101010", background), calls.subList(0, 2));
            assertEquals(1, calls.stream().filter(background::equals).count(), calls::toString);
            // Each screen but the analyzer draws its title at 8,6.
            assertEquals(kind != MachineKind.ANALYZER, calls.stream().anyMatch(c -> c.startsWith("text \"" + screen.getTitle().getString() + "\" at 8,6")));
        }
    }

    @Test
    void habitatScreenShowsItsTankAndHybridProgressWithTooltips() {
        MachineBlockEntity habitat = game.place(MachineKind.HABITAT);
        habitat.setItem(9, new ItemStack(Items.WATER_BUCKET));
        ItemStack hybrid = ModItems.hybrid(AxolotlSpecies.WHITE, AxolotlSpecies.BLACK);
        HybridData.set(hybrid, new AxolotlGenes(UUID.randomUUID(), true, 200, 200, 200, 1F, 5, 5, false, null, null, null), 4, AxolotlSpecies.GRAY);
        habitat.setItem(2, hybrid);
        MachineScreen screen = open(habitat);
        // The ticks let the bucket fill the tank and the hybrid's state reach the client.
        game.tick(30);
        // 1000 of 8000 mB in a 52 px tank rounds up to 7 px.
        List<String> calls = render(screen, 126 + 10, 37 + 20);
        // 1000 * 52 / 8000 = 6.5, so the filled part runs from 98 to 105.
        assertTrue(calls.contains("fill 135,98 to 143,105 colour FF3F76E4"), calls::toString);
        assertTrue(calls.stream().anyMatch(c -> c.matches("fill 177,75 to 1\\d\\d,83 colour FF57B95A")), calls::toString);
        // The mouse at 136,57 is over the tank.
        assertTrue(calls.contains("tooltip \"Water: 1000 mB\" at 136,57"), calls::toString);
        // Hovering at 186,77 shows the incubation percentage.
        assertTrue(render(screen, 126 + 60, 37 + 40).stream().anyMatch(c -> c.matches("tooltip \"Incubation: 3\\d%\" .*")));
    }

    @Test
    void forgeScreenColoursEachTankByItsFluidAndMixerDrawsItsArrow() {
        MachineBlockEntity forge = game.place(MachineKind.FORGE);
        forge.setItem(0, new ItemStack(Items.WATER_BUCKET));
        // Water goes in on this tick; the lava bucket then goes in on the tick in open(), so each
        // fluid lands in its own tank.
        game.tick(1);
        forge.setItem(0, new ItemStack(Items.LAVA_BUCKET));
        List<String> calls = render(open(forge), 0, 0);
        assertTrue(calls.contains("fill 132,98 to 140,105 colour FF3F76E4"), calls::toString);
        // Each tank is coloured by its fluid: water blue, lava orange.
        assertTrue(calls.contains("fill 144,98 to 152,105 colour FFFF6A00"), calls::toString);

        MachineBlockEntity mixer = game.place(MachineKind.MIXER, new BlockPos(5, 64, 5));
        mixer.setItem(0, new ItemStack(Items.WATER_BUCKET));
        mixer.setItem(1, new ItemStack(Items.RED_DYE));
        mixer.setItem(2, TestGame.axolotl(AxolotlSpecies.PINK, AxolotlStage.ADULT, true));
        MachineScreen screen = open(mixer);
        // After 100 ticks of mixing the progress arrow has grown from x 217.
        game.tick(100);
        assertTrue(render(screen, 0, 0).stream().anyMatch(c -> c.matches("fill 217,76 to 2\\d\\d,80 colour FF57B95A")));
    }

    @Test
    void analyzerScreenListsTheGenesOfTheAxolotlInItsSlot() {
        MachineBlockEntity analyzer = game.place(MachineKind.ANALYZER);
        analyzer.setItem(0, TestGame.axolotl(AxolotlSpecies.LIGHT_GRAY, AxolotlStage.BABY, false));
        List<String> text = render(open(analyzer), 0, 0).stream().filter(c -> c.startsWith("text ")).toList();
        // substring drops the six characters of the text prefix and opening quote, and everything
        // from the closing quote and position.
        assertEquals(List.of("Species: Light Gray Axolotl", "Stage: baby", "Sex: Female", "Life: 200 / 200", "Offspring: 5 / 5",
                "Fertility: 1.00", "Speed: 200", "Sterility: Fertile"), text.stream().map(c -> c.substring(6, c.lastIndexOf("\" at"))).toList());
    }

    @Test
    void everyNameHasATranslationAndEveryScreenItsTexture() throws IOException {
        Language lang = Language.getInstance();
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("veldeto"))
                .forEach(id -> assertTrue(lang.has(BuiltInRegistries.ITEM.get(id).getDescriptionId()), id::toString));
        assertTrue(lang.has("itemGroup.veldeto"));
        for (MachineKind kind : MachineKind.values()) {
            assertTrue(lang.has(kind.menuKey()));
            // Reads the GUI texture's size from its PNG header.
            try (DataInputStream png = new DataInputStream(getClass().getResourceAsStream("/assets/veldeto/" + kind.gui()))) {
                // The 8-byte PNG signature and the IHDR chunk's length and type come before its
                // width and height, read as big-endian ints.
                png.skipNBytes(16);
                assertEquals(kind == MachineKind.ANALYZER ? "176x220" : "175x166", png.readInt() + "x" + png.readInt());
            }
        }
    }
}
