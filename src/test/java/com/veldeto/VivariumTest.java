/*
 * Tests for the habitat machines, each run on its own TestGame so no level state carries over
 * between tests. A test places a machine, loads its slots through the opened menu or directly on
 * the block entity, ticks the level, then checks slots, the tank, breeding progress or the block
 * state. The slots used are 0 and 1 for the parents, 2 for the hybrid, 3 for roe, 4 for skins, 8
 * for a fish piece, 9 for a fluid container and 10 upward for modules. Breeding data is shared
 * through TestGame.GAME, so the luck test restores it after changing it.
 */
package com.veldeto;

import static com.veldeto.data.AxolotlSpecies.*;
import static com.veldeto.data.AxolotlStage.*;
import static com.veldeto.machine.MachineKind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.HybridData;
import com.veldeto.data.ModDataReloadListener;
import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.machine.MachineKind;
import com.veldeto.machine.VivariumBlock;
import com.veldeto.menu.MachineMenu;
import com.veldeto.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

class VivariumTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /** Right-clicks the machine at POS and returns the menu it opened. */
    static MachineMenu open(TestGame g) {
        // A right-click with no item in hand; the cast below fails if the click opened no menu for
        // the player.
        g.level.getBlockState(POS).useWithoutItem(g.level, g.player, new BlockHitResult(Direction.UP, POS));
        return (MachineMenu) g.player.containerMenu;
    }

    /**
     * Unlike TestGame.axolotl, this keeps the caller's genes, so a test can choose remaining life,
     * sterility or partner.
     */
    static ItemStack adult(AxolotlSpecies species, AxolotlGenes genes) {
        ItemStack stack = ModItems.stack(species, ADULT);
        AxolotlData.set(stack, genes);
        return stack;
    }

    /**
     * As the stabilizer test's averages show, the first three numbers are lifespan, remaining life
     * and speed; only remaining life varies here.
     */
    static AxolotlGenes genes(boolean male, int life, boolean sterile, UUID partner) {
        return new AxolotlGenes(UUID.randomUUID(), male, 200, life, 200, 1F, 5, 5, sterile, partner, null, null);
    }

    static int life(ItemStack stack) {
        // Throws when the stack carries no axolotl data, such as an empty slot, so a vanished
        // adult fails the test here.
        return AxolotlData.get(stack).orElseThrow().remainingLife();
    }

    @Test
    void twoAdultsWaterAndARecipeBreedAHybridThatHatchesRoeAndSkins() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(HABITAT);
        MachineMenu menu = open(g);
        menu.getSlot(0).safeInsert(TestGame.axolotl(WHITE, ADULT, true));
        menu.getSlot(1).safeInsert(TestGame.axolotl(BLACK, ADULT, false));
        menu.getSlot(9).safeInsert(new ItemStack(Items.WATER_BUCKET));
        // One tick empties the bucket into the tank and leaves the empty bucket in slot 9.
        g.tick(1);
        assertTrue(be.getItem(9).is(Items.BUCKET));
        assertEquals(1000, be.tooltipTank1());
        // After 1199 ticks in total there is still no hybrid; it appears on tick 1200, or 60
        // seconds at 20 ticks a second.
        g.tick(1198);
        assertTrue(be.getItem(2).isEmpty());
        g.tick(1);
        ItemStack hybrid = be.getItem(2);
        AxolotlSpecies result = HybridData.result(hybrid).orElseThrow();
        // The result is rolled, so any of the recipe result and the two parents is accepted.
        assertTrue(List.of(GRAY, WHITE, BLACK).contains(result));
        // One breed takes 250 of the 1000 mB.
        assertEquals(750, be.tooltipTank1());
        // Each parent starts with five offspring and spends one on the breed.
        assertEquals(4, AxolotlData.get(be.getItem(0)).orElseThrow().remainingOffspring());
        assertEquals(4, AxolotlData.get(be.getItem(1)).orElseThrow().remainingOffspring());
        int seconds = HybridData.seconds(hybrid);
        // The countdown drops once every 20 ticks, so one tick short of the full time leaves 1
        // second.
        g.tick(20 * seconds - 1);
        assertEquals(1, HybridData.seconds(be.getItem(2)));
        g.tick(1);
        assertTrue(be.getItem(2).isEmpty());
        assertEquals(ModItems.item(result, ROE), be.getItem(3).getItem());
        // The roe keeps the hybrid's genes; comparing the saved forms checks every field together.
        assertEquals(HybridData.genes(hybrid).orElseThrow().save(), AxolotlData.get(be.getItem(3)).orElseThrow().save());
        ItemStack skins = be.getItem(4);
        // Skins are optional: either none, or at most four axolotl skins.
        assertTrue(skins.isEmpty() || skins.is(ModItems.AXOLOTL_SKIN.get()) && skins.getCount() <= 4);
    }

    /** The breeding progress after one tick with these parents, container and block below. */
    static int progress(MachineKind kind, AxolotlSpecies a, AxolotlSpecies b, Item fill, Block below) {
        TestGame g = new TestGame();
        // This block is set before placing, because place() sets the machine on top of
        // POS.below().
        g.level.setBlock(POS.below(), below.defaultBlockState(), 3);
        MachineBlockEntity be = g.place(kind);
        be.setItem(0, TestGame.axolotl(a, ADULT, true));
        be.setItem(1, TestGame.axolotl(b, ADULT, false));
        be.setItem(9, new ItemStack(fill));
        g.tick(1);
        return be.tooltipProgress();
    }

    @Test
    void tierResultAvailabilityHabitatFluidAndTheBlockBelowAreEnforced() {
        // Purple x pink breeds only in the advanced habitat and only with amethyst below.
        assertEquals(1, progress(ADVANCED_HABITAT, PURPLE, PINK, Items.WATER_BUCKET, Blocks.AMETHYST_BLOCK));
        assertEquals(0, progress(HABITAT, PURPLE, PINK, Items.WATER_BUCKET, Blocks.AMETHYST_BLOCK));
        assertEquals(0, progress(ADVANCED_HABITAT, PURPLE, PINK, Items.WATER_BUCKET, Blocks.STONE));
        // Lava x orange needs a lava bucket and lava below; water in the tank or water below stops
        // it.
        assertEquals(1, progress(PROFESSIONAL_HABITAT, LAVA, ORANGE, Items.LAVA_BUCKET, Blocks.LAVA));
        assertEquals(0, progress(PROFESSIONAL_HABITAT, LAVA, ORANGE, Items.WATER_BUCKET, Blocks.LAVA));
        assertEquals(0, progress(PROFESSIONAL_HABITAT, LAVA, ORANGE, Items.LAVA_BUCKET, Blocks.WATER));
        // Honey axolotls breed from a honey bottle in the basic habitat, and not from water.
        assertEquals(1, progress(HABITAT, HONEY, HONEY, Items.HONEY_BOTTLE, Blocks.STONE));
        assertEquals(0, progress(HABITAT, HONEY, HONEY, Items.WATER_BUCKET, Blocks.STONE));
        // Tin x tin makes no progress with these containers.
        assertEquals(0, progress(HABITAT, TIN, TIN, Items.WATER_BUCKET, Blocks.STONE));
    }

    @Test
    void fishPiecesHealAdultsAndAddHybridSecondsWhilePufferfishHurts() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(HABITAT);
        be.setItem(0, adult(WHITE, genes(true, 100, false, null)));
        ItemStack hybrid = ModItems.hybrid(WHITE, BLACK);
        // The hybrid gets 50 seconds of incubation.
        HybridData.set(hybrid, genes(true, 200, false, null), 50);
        be.setItem(2, hybrid);
        be.setItem(8, new ItemStack(ModItems.COD_PIECE.get()));
        g.tick(100);
        // Four seconds of ageing and countdown, the piece, then the fifth second.
        assertEquals(List.of(99, 49), List.of(life(be.getItem(0)), HybridData.seconds(hybrid)));
        // The cod piece is consumed by the machine.
        assertTrue(be.getItem(8).isEmpty());
        be.setItem(8, new ItemStack(ModItems.PUFFERFISH_PIECE.get()));
        g.tick(100);
        // Over these five seconds each value falls by 9, five seconds of ageing plus four taken by
        // the pufferfish piece.
        assertEquals(List.of(90, 40), List.of(life(be.getItem(0)), HybridData.seconds(hybrid)));
    }

    @Test
    void adultsLoseLifeEachSecondSlowerWithLifeModulesAndVanishAtZero() {
        TestGame g = new TestGame();
        MachineBlockEntity plain = g.place(HABITAT);
        MachineBlockEntity guarded = g.place(PROFESSIONAL_HABITAT, new BlockPos(4, 64, 0));
        plain.setItem(0, adult(WHITE, genes(true, 2, false, null)));
        plain.setItem(1, adult(WHITE, genes(false, 200, false, null)));
        guarded.setItem(0, adult(WHITE, genes(true, 200, false, null)));
        // Three life modules fill slots 10, 11 and 12.
        for (int i = 10; i < 13; i++) guarded.setItem(i, new ItemStack(ModItems.LIFE_MODULE.get()));
        g.tick(40);
        // An adult with 2 life is gone after two seconds.
        assertTrue(plain.getItem(0).isEmpty());
        g.tick(1960);
        // With no modules, 100 seconds take 100 life, 200 down to 100.
        assertEquals(100, life(plain.getItem(1)));
        int left = life(guarded.getItem(0));
        // The modules slow the loss but do not stop it.
        assertTrue(left > 100 && left < 200, "" + left);
    }

    @Test
    void aSpeedModuleHalvesBreedingAndOneStabilizerKeepsTheParentAverages() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(PROFESSIONAL_HABITAT);
        MachineMenu menu = open(g);
        // A module slot holds one module: the machines count one per slot.
        assertEquals(1, menu.getSlot(10).safeInsert(new ItemStack(ModItems.SPEED_MODULE.get(), 2)).getCount());
        menu.getSlot(11).safeInsert(new ItemStack(ModItems.GENE_STABILIZATION_MODULE.get()));
        ItemStack second = new ItemStack(ModItems.GENE_STABILIZATION_MODULE.get());
        // Both the menu slot and the block entity must refuse a second stabilizer.
        assertFalse(menu.getSlot(12).mayPlace(second) || be.canPlaceItem(12, second));
        // A mutation would change some gene in about two breeds of three.
        for (int i = 0; i < 10; i++) {
            be.setItem(0, adult(WHITE, new AxolotlGenes(UUID.randomUUID(), true, 200, 200, 200, 1F, 5, 5, false, null, null, null)));
            be.setItem(1, adult(BLACK, new AxolotlGenes(UUID.randomUUID(), false, 160, 160, 100, 0.5F, 3, 3, false, null, null, null)));
            // Clearing the hybrid slot lets a new breed finish each round, and slot 9 gets a fresh
            // bucket.
            be.setItem(2, ItemStack.EMPTY);
            be.setItem(9, new ItemStack(Items.WATER_BUCKET));
            // With one speed module a breed finishes within 600 ticks, half the 1200 of the first
            // test.
            g.tick(600);
            AxolotlGenes child = HybridData.genes(be.getItem(2)).orElseThrow();
            // Incubation is the hybrid's lifespan in seconds; the breeding tick already counted one.
            assertEquals(List.of(180, 150, 0.75F, 4, 179), List.of(child.lifespan(), child.speed(), child.fertility(),
                    child.maxOffspring(), HybridData.seconds(be.getItem(2))));
        }
    }

    /** How often, in 100 rolls, a green x blue hybrid (recipe chance 0) is set to become cyan. */
    static int cyanRolls(MachineKind kind) {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(kind);
        // Luck modules fill every slot from 10 up to the machine's last one.
        for (int i = 10; i < kind.size(); i++) be.setItem(i, new ItemStack(ModItems.LUCK_MODULE.get()));
        int cyan = 0;
        for (int i = 0; i < 100; i++) {
            // Each roll uses a new hybrid with no result yet, so the tick rolls it again.
            ItemStack hybrid = ModItems.hybrid(GREEN, BLUE);
            be.setItem(2, hybrid);
            g.tick(1);
            // The same stack object sits in slot 2, so its result is what the machine wrote on the
            // tick.
            if (HybridData.result(hybrid).orElseThrow() == CYAN) cyan++;
        }
        return cyan;
    }

    @Test
    void luckModulesRaiseTheChanceOfTheRecipeResult() {
        // Adds green x blue -> cyan with recipe chance 0 to the loaded breeding data.
        ModDataReloadListener.scriptAddBreeding("green", "blue", "cyan", 1, 0, 200, null);
        try {
            // At chance 0 the basic habitat gives cyan on none of 100 rolls.
            assertEquals(0, cyanRolls(HABITAT));
            assertTrue(cyanRolls(PROFESSIONAL_HABITAT) > 0);
        } finally {
            // Reset and reload even if an assertion failed, so later tests see the normal breeding
            // data.
            ModDataReloadListener.scriptReset();
            TestGame.GAME.reloadData();
        }
    }

    @Test
    void theBlockStateShowsTheExpectedResult() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(HABITAT);
        be.setItem(0, TestGame.axolotl(WHITE, ADULT, true));
        be.setItem(1, TestGame.axolotl(BLACK, ADULT, false));
        g.tick(1);
        // The block state shows the expected breeding result of the parents; white x black gives
        // gray.
        assertEquals(GRAY.visualState(), g.level.getBlockState(POS).getValue(VivariumBlock.VIVARIUM_RESULT));
        be.setItem(0, ItemStack.EMPTY);
        be.setItem(1, ItemStack.EMPTY);
        be.setItem(2, ModItems.hybrid(PURPLE, PINK));
        g.tick(1);
        // With only a hybrid, purple x pink, the state shows amethyst.
        assertEquals(AMETHYST.visualState(), g.level.getBlockState(POS).getValue(VivariumBlock.VIVARIUM_RESULT));
        be.setItem(2, ItemStack.EMPTY);
        be.setItem(0, TestGame.axolotl(TIN, ADULT, true));
        be.setItem(1, TestGame.axolotl(TIN, ADULT, false));
        g.tick(1);
        // 0 when the parents have no result.
        assertEquals(0, g.level.getBlockState(POS).getValue(VivariumBlock.VIVARIUM_RESULT));
    }

    @Test
    void parentSlotsRefuseTheSameSexASterileOneAndOneBoundToAnother() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(HABITAT);
        MachineMenu menu = open(g);
        menu.getSlot(0).safeInsert(adult(WHITE, genes(true, 200, false, null)));
        // With a male in slot 0 the partner slot refuses another male, a sterile female and a
        // female bound to another partner.
        for (AxolotlGenes refused : List.of(genes(true, 200, false, null), genes(false, 200, true, null),
                genes(false, 200, false, UUID.randomUUID()))) {
            ItemStack stack = adult(BLACK, refused);
            assertFalse(menu.getSlot(1).mayPlace(stack) || be.canPlaceItem(1, stack));
        }
        ItemStack mate = adult(BLACK, genes(false, 200, false, null));
        // A fertile, unbound female is accepted by both checks.
        assertTrue(menu.getSlot(1).mayPlace(mate) && be.canPlaceItem(1, mate));
    }
}
