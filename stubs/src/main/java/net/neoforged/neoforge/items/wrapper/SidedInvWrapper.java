// Stand-in for NeoForge 21.1: net.neoforged.neoforge.items.wrapper.SidedInvWrapper (the slots one face of a WorldlyContainer exposes).
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class SidedInvWrapper extends InvWrapper {
    private final WorldlyContainer container;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer container, Direction side) {
        super(container);
        this.container = container;
        this.side = side;
    }

    /**
     * An index past the face's slot list throws here; NeoForge maps it to no slot and gives an
     * empty stack or refuses the move.
     */
    private int slot(int index) { return container.getSlotsForFace(side)[index]; }

    @Override public int getSlots() { return container.getSlotsForFace(side).length; }
    @Override public ItemStack getStackInSlot(int index) { return super.getStackInSlot(slot(index)); }
    @Override public boolean isItemValid(int index, ItemStack stack) { return container.canPlaceItemThroughFace(slot(index), stack, side); }

    @Override
    public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
        return container.canPlaceItemThroughFace(slot(index), stack, side) ? super.insertItem(slot(index), stack, simulate) : stack;
    }

    @Override
    public ItemStack extractItem(int index, int amount, boolean simulate) {
        int slot = slot(index);
        return container.canTakeItemThroughFace(slot, container.getItem(slot), side) ? super.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
    }
}
