/*
 * Tests each machine's processing by filling slots through its menu or directly, ticking a
 * TestGame, and checking outputs, tank levels and progress. The tick counts follow the default
 * config: 200 for the mixer, each incubator stage and the forge, 500 for cloning with one speed
 * module, and 140 for the extractor with two. pendingExtractor is shared with AutomationTest. The
 * last test reloads data and restores the game's data afterwards.
 */
package com.veldeto;

import static com.veldeto.VivariumTest.open;
import static com.veldeto.data.AxolotlSpecies.*;
import static com.veldeto.data.AxolotlStage.*;
import static com.veldeto.machine.MachineKind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldeto.data.AxolotlData;
import com.veldeto.data.FootRecipe;
import com.veldeto.data.ModDataReloadListener;
import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.menu.MachineMenu;
import com.veldeto.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MachinesTest {
    @Test
    void theMixerTurnsAPinkAdultIntoTheDyesSpecies() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(MIXER);
        MachineMenu menu = open(g);
        ItemStack pink = TestGame.axolotl(PINK, ADULT, true);
        // The axolotl slot refuses a white adult before anything is inserted.
        assertFalse(menu.getSlot(2).mayPlace(TestGame.axolotl(WHITE, ADULT, true)));
        menu.getSlot(0).safeInsert(new ItemStack(Items.WATER_BUCKET));
        menu.getSlot(1).safeInsert(new ItemStack(Items.RED_DYE, 2));
        menu.getSlot(2).safeInsert(pink.copy());
        // After 199 ticks the output is still empty; the 200th tick finishes.
        g.tick(199);
        assertTrue(be.getItem(3).isEmpty());
        g.tick(1);
        assertEquals(ModItems.item(RED, ADULT), be.getItem(3).getItem());
        // The red result keeps every data component of the pink input, genes included.
        assertEquals(pink.getComponents(), be.getItem(3).getComponents());
        // One of the two dyes is used, the pink is consumed and the water tank is drained to 0.
        assertEquals(List.of(1, 0, 0), List.of(be.getItem(1).getCount(), be.getItem(2).getCount(), be.tooltipTank1()));
    }

    @Test
    void theIncubatorRaisesRoeToAnAdultOnTheSpeciesHabitatFluid() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(INCUBATOR);
        MachineMenu menu = open(g);
        menu.getSlot(0).safeInsert(ModItems.stack(HONEY, ROE));
        // The two honey bottles fill tank 1, the fluid this species' habitat needs.
        menu.getSlot(3).safeInsert(new ItemStack(Items.HONEY_BOTTLE, 2));
        g.tick(200);
        assertEquals(ModItems.item(HONEY, BABY), be.getItem(1).getItem());
        assertEquals(450, be.tooltipTank1());
        g.tick(200);
        assertEquals(ModItems.item(HONEY, ADULT), be.getItem(2).getItem());
        // Tank 1 falls from 450 to 350 over the second stage, so each stage draws fluid.
        assertEquals(350, be.tooltipTank1());
        // Emptied bottles come back in slot 3 as glass bottles.
        assertTrue(be.getItem(3).is(Items.GLASS_BOTTLE));
        MachineBlockEntity wrong = g.place(INCUBATOR, new BlockPos(3, 64, 0));
        wrong.setItem(0, ModItems.stack(LAVA, ROE));
        wrong.setItem(3, new ItemStack(Items.WATER_BUCKET));
        g.tick(1);
        // Lava roe given water never starts, and its progress stays 0.
        assertEquals(0, wrong.tooltipProgress());
    }

    @Test
    void theForgeMakesARecipeFromItsElevenItemsInAnyCellsWithWaterAndLava() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(FORGE);
        MachineMenu menu = open(g);
        menu.getSlot(0).safeInsert(new ItemStack(Items.WATER_BUCKET));
        // Each bucket needs one tick in slot 0 to empty into its tank.
        g.tick(1);
        // Slot 0 is cleared before the lava bucket goes in.
        menu.getSlot(0).remove(1);
        menu.getSlot(0).safeInsert(new ItemStack(Items.LAVA_BUCKET));
        g.tick(1);
        Item[] grid = {Items.SUGAR, ModItems.footItem(IRON), Items.REDSTONE, Items.MINECART, ModItems.footItem(GOLD),
                Items.IRON_INGOT, Items.SUGAR, ModItems.footItem(WHITE), Items.IRON_INGOT, ModItems.footItem(PINK), Items.REDSTONE};
        // The eleven inputs go into slots 1 to 11 in an arbitrary order.
        for (int i = 0; i < 11; i++) menu.getSlot(i + 1).safeInsert(new ItemStack(grid[i]));
        g.tick(199);
        assertTrue(be.getItem(18).isEmpty());
        g.tick(1);
        assertTrue(be.getItem(18).is(ModItems.SPEED_MODULE.get()));
        // Both tanks end at 0 once the module is made.
        assertEquals(List.of(0, 0, true), List.of(be.tooltipTank1(), be.tooltipTank2(), be.getItem(13).isEmpty()));
    }

    @Test
    void theCloningChamberGrowsAFootPerAdultFasterWithSpeedModules() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(CLONING_CHAMBER);
        MachineMenu menu = open(g);
        for (int i = 0; i < 3; i++) menu.getSlot(i).safeInsert(TestGame.axolotl(IRON, ADULT, i == 0));
        // Slot 3 refuses a gold adult.
        assertFalse(menu.getSlot(3).mayPlace(TestGame.axolotl(GOLD, ADULT, true)));
        menu.getSlot(4).safeInsert(new ItemStack(ModItems.SPEED_MODULE.get()));
        // 500 ticks with one speed module; the feet appear in slot 7.
        g.tick(499);
        assertTrue(be.getItem(7).isEmpty());
        g.tick(1);
        // Three iron adults give three iron feet in one run.
        assertTrue(ItemStack.matches(ModItems.footStack(IRON, 3), be.getItem(7)));
        MachineBlockEntity none = g.place(CLONING_CHAMBER, new BlockPos(3, 64, 0));
        none.setItem(0, TestGame.axolotl(WHITE, ADULT, true));
        g.tick(1);
        // A chamber holding only a white adult never starts.
        assertEquals(0, none.tooltipProgress());
    }

    /** An extractor with two speed modules and ten iron feet whose outputs are full, run until a result waits. */
    static MachineBlockEntity pendingExtractor(TestGame g) {
        MachineBlockEntity be = g.place(RESOURCE_EXTRACTOR);
        for (int i = 0; i < 2; i++) be.setItem(i, new ItemStack(ModItems.SPEED_MODULE.get()));
        be.setItem(3, ModItems.footStack(IRON, 10));
        // Stone fills output slots 4 to 7, so results cannot leave.
        for (int i = 4; i < 8; i++) be.setItem(i, new ItemStack(Items.STONE, 64));
        g.tick(1);
        // Two speed modules bring the extractor to 140 ticks per foot.
        assertEquals(140, be.tooltipMaxProgress());
        // 1400 ticks, ten cycles' worth, leave a finished result waiting with progress held.
        g.tick(1400);
        return be;
    }

    @Test
    void theExtractorTurnsAFootIntoItsResourceHeldWhileTheOutputsAreFull() {
        TestGame g = new TestGame();
        MachineBlockEntity be = pendingExtractor(g);
        int feet = be.getItem(3).getCount();
        // Feet remain, and progress is parked at its maximum of 140.
        assertTrue(feet > 0 && be.tooltipProgress() == 140);
        g.tick(140);
        // Another 140 ticks consume no foot while the outputs stay full.
        assertEquals(feet, be.getItem(3).getCount());
        // Freeing slot 5 lets the held result out on the next tick, using one foot.
        be.setItem(5, ItemStack.EMPTY);
        g.tick(1);
        assertEquals(feet - 1, be.getItem(3).getCount());
        ItemStack out = be.getItem(5);
        // Between 1 and 2 ingots come out, the iron foot recipe's count range.
        assertTrue(out.is(Items.IRON_INGOT) && out.getCount() >= 1 && out.getCount() <= 2);
    }

    @Test
    void theAnalyzerTakesAnyStageAndGivesItGenes() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(ANALYZER);
        Slot slot = open(g).getSlot(0);
        // Adults and babies fit the analyzer slot, roe is inserted next, and feet are refused.
        assertTrue(slot.mayPlace(ModItems.stack(IRON, ADULT)) && slot.mayPlace(ModItems.stack(IRON, BABY)));
        assertFalse(slot.mayPlace(ModItems.footStack(IRON, 1)));
        slot.safeInsert(ModItems.stack(IRON, ROE));
        g.tick(1);
        assertTrue(AxolotlData.hasGenes(be.getItem(0)));
    }

    @Test
    void feetAndMixingLoadFromDataPacksAndFromTheJarSkippingABadFile() {
        // src/test/resources holds a broken copper foot file, which both paths skip.
        FootRecipe iron = ModDataReloadListener.foot(IRON).orElseThrow();
        assertEquals(List.of("minecraft:iron_ingot", 0.8F, 1, 2), List.of(iron.result(), iron.chance(), iron.minCount(), iron.maxCount()));
        assertTrue(ModDataReloadListener.foot(COPPER).isEmpty() && ModDataReloadListener.mixing(WHITE).isPresent());
        try {
            // A reload with a resource manager that lists no files clears every loaded recipe.
            new ModDataReloadListener().onResourceManagerReload((path, filter) -> Map.of());
            assertTrue(ModDataReloadListener.foot(IRON).isEmpty());
            // After the clear, built-in loading reads the jar's data and gives back an equal iron
            // recipe.
            ModDataReloadListener.ensureBuiltInDataLoaded();
            assertEquals(iron, ModDataReloadListener.foot(IRON).orElseThrow());
            assertTrue(ModDataReloadListener.foot(COPPER).isEmpty());
            assertEquals("minecraft:red_dye", ModDataReloadListener.mixing(RED).orElseThrow().dye());
        } finally {
            // Reloading restores the game's data for the tests that follow.
            TestGame.GAME.reloadData();
        }
    }
}
