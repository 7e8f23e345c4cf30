/*
 * Tests how machines face automation and persistence: item and fluid capabilities on block sides,
 * shift-click routing in the machine menu, and save and load of block entity data. Each test
 * starts a fresh TestGame and places machines at POS or at given positions. It then drives the
 * machines through capabilities or the menu. reload rebuilds a block entity from a saved tag the
 * way loading a chunk would.
 */
package com.veldeto;

import static com.veldeto.VivariumTest.POS;
import static com.veldeto.VivariumTest.open;
import static com.veldeto.data.AxolotlSpecies.*;
import static com.veldeto.data.AxolotlStage.*;
import static com.veldeto.machine.MachineKind.*;
import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE;
import static org.junit.jupiter.api.Assertions.*;

import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.menu.MachineMenu;
import com.veldeto.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class AutomationTest {
    @Test
    void itemHandlersInsertAndExtractOnlyWhereTheMachineAllows() {
        TestGame g = new TestGame();
        g.place(HABITAT);
        // A habitat exposes no item handler at all.
        assertNull(g.level.getCapability(Capabilities.ItemHandler.BLOCK, POS, null));
        BlockPos at = new BlockPos(2, 64, 0);
        // The incubator is placed two blocks away so it does not share POS with the habitat.
        MachineBlockEntity be = g.place(INCUBATOR, at);
        IItemHandler up = g.level.getCapability(Capabilities.ItemHandler.BLOCK, at, Direction.UP);
        IItemHandler any = g.level.getCapability(Capabilities.ItemHandler.BLOCK, at, null);
        ItemStack roe = ModItems.stack(WHITE, ROE);
        // Roe inserted into handler slot 0 from above is taken whole, while slot 1 returns it
        // unchanged as remainder.
        assertTrue(up.insertItem(0, roe, false).isEmpty());
        assertFalse(up.insertItem(1, roe, false).isEmpty());
        // The side-less handler also refuses an adult in slot 2.
        assertFalse(any.insertItem(2, ModItems.stack(WHITE, ADULT), false).isEmpty());
        // The roe input cannot be pulled back out of slot 0.
        assertTrue(up.extractItem(0, 1, false).isEmpty());
        be.setItem(2, ModItems.stack(WHITE, ADULT));
        // Handler slot 3 reaches the adult set in block entity slot 2, so handler indices differ
        // from the entity's slot indices.
        assertTrue(up.extractItem(3, 1, false).is(ModItems.item(WHITE, ADULT)));
        // Extracting empties slot 2 and leaves the roe in slot 0 untouched.
        assertTrue(be.getItem(0).is(ModItems.item(WHITE, ROE)) && be.getItem(2).isEmpty());
    }

    @Test
    void fluidHandlersFillWaterAndLavaByTheTankRules() {
        TestGame g = new TestGame();
        g.place(FORGE);
        BlockPos mixer = new BlockPos(2, 64, 0);
        g.place(MIXER, mixer);
        IFluidHandler forge = g.level.getCapability(Capabilities.FluidHandler.BLOCK, POS, Direction.UP);
        // Lava fills 1000 in full. Of 9000 water only 8000 fits, which caps the water tank at
        // 8000.
        assertEquals(1000, forge.fill(new FluidStack(Fluids.LAVA, 1000), EXECUTE));
        assertEquals(8000, forge.fill(new FluidStack(Fluids.WATER, 9000), EXECUTE));
        // Tank 0 holds the water and tank 1 holds the lava, whatever order they were filled in.
        assertEquals(List.of(8000, 1000), List.of(forge.getFluidInTank(0).getAmount(), forge.getFluidInTank(1).getAmount()));
        // With the water tank full, even 1 more unit is refused.
        assertEquals(0, forge.fill(new FluidStack(Fluids.WATER, 1), EXECUTE));
        // The mixer accepts no lava from any side.
        assertEquals(0, g.level.getCapability(Capabilities.FluidHandler.BLOCK, mixer, null).fill(new FluidStack(Fluids.LAVA, 1000), EXECUTE));
        // An analyzer has no fluid handler.
        assertNull(g.level.getCapability(Capabilities.FluidHandler.BLOCK, g.place(ANALYZER, new BlockPos(4, 64, 0)).getBlockPos(), null));
    }

    @Test
    void shiftClickRoutesToTheFirstSlotThatAcceptsAndBackToThePlayer() {
        TestGame g = new TestGame();
        MachineBlockEntity be = g.place(RESOURCE_EXTRACTOR);
        MachineMenu menu = open(g);
        Inventory inv = g.player.getInventory();
        be.setItem(4, new ItemStack(Items.IRON_INGOT));
        inv.setItem(0, new ItemStack(ModItems.SPEED_MODULE.get()));
        inv.setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        inv.setItem(2, new ItemStack(ModItems.SPEED_MODULE.get()));
        // Hotbar slot n is menu slot 8 machine slots + 27 + n.
        menu.quickMoveStack(g.player, 35);
        // Menu slot 35 is hotbar 0 and slot 37 is hotbar 2. Each module goes to the first free
        // module slot, so machine slots 0 and 1 get one each.
        menu.quickMoveStack(g.player, 37);
        assertEquals(List.of(1, 1, 0), List.of(be.getItem(0).getCount(), be.getItem(1).getCount(), inv.getItem(2).getCount()));
        // Hotbar 1 holds 5 iron ingots. Moving them returns empty and machine slot 4 stays at 1,
        // so iron is not routed into the machine.
        assertTrue(menu.quickMoveStack(g.player, 36).isEmpty());
        assertEquals(1, be.getItem(4).getCount());
        // Going back, the module lands in hotbar 8, the last player slot, so moves toward the
        // player fill from the end.
        menu.quickMoveStack(g.player, 0);
        assertTrue(be.getItem(0).isEmpty() && inv.getItem(8).is(ModItems.SPEED_MODULE.get()));
    }

    /**
     * The new entity has the same kind, position and state, and only the tag carries its contents.
     */
    static MachineBlockEntity reload(MachineBlockEntity be, CompoundTag tag) {
        MachineBlockEntity fresh = new MachineBlockEntity(be.kind(), be.getBlockPos(), be.getBlockState());
        // Registry access lets the saved item stacks decode their components.
        fresh.loadWithComponents(tag, be.getLevel().registryAccess());
        return fresh;
    }

    @Test
    void stateSurvivesSaveAndLoadAndTheLegacyForgeSlotMoves() {
        TestGame g = new TestGame();
        MachineBlockEntity extractor = MachinesTest.pendingExtractor(g);
        CompoundTag tag = extractor.saveWithoutMetadata(g.level.registryAccess());
        // A finished extractor result that could not leave is saved under its own key.
        assertTrue(tag.contains("extractor_result"));
        // Saving the reloaded entity gives an equal tag, so a round trip loses nothing.
        assertEquals(tag, reload(extractor, tag).saveWithoutMetadata(g.level.registryAccess()));
        MachineBlockEntity forge = g.place(FORGE, new BlockPos(2, 64, 0));
        forge.fluidHandler(null).fill(new FluidStack(Fluids.WATER, 3000), EXECUTE);
        forge.fluidHandler(null).fill(new FluidStack(Fluids.LAVA, 2000), EXECUTE);
        // The lava bucket goes into slot 1, and the loaded entity shows it moved to slot 0.
        forge.setItem(1, new ItemStack(Items.LAVA_BUCKET));
        MachineBlockEntity loaded = reload(forge, forge.saveWithoutMetadata(g.level.registryAccess()));
        // Both tanks keep their fluid and amount through the reload.
        assertEquals(List.of(3000, "water", 2000, "lava"), List.of(loaded.tooltipTank1(), loaded.tooltipFluid1(), loaded.tooltipTank2(), loaded.tooltipFluid2()));
        assertTrue(loaded.getItem(0).is(Items.LAVA_BUCKET) && loaded.getItem(1).isEmpty());
    }
}
