// Stand-in for Minecraft 1.21.1: net.minecraft.world.inventory.AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps no carried stack, clicks or listeners; syncing compares each slot and data value with the
 * last copy sent and sends one change for each difference.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> data = new ArrayList<>();
    private final List<ItemStack> sentSlots = new ArrayList<>();
    private final List<Integer> sentData = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }
    public Slot getSlot(int index) { return slots.get(index); }

    protected static void checkContainerSize(Container container, int size) {
        if (container.getContainerSize() < size) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + size);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData values) { data.add(values); }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Does nothing here; Minecraft's menu hands the cursor stack back to a server player on close.
     */
    public void removed(Player player) {
    }

    /**
     * Moves the stack into slots start..end-1 (backwards when reverse): first onto matching stacks, then into
     * empty slots that accept it. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) continue;
                int room = Math.min(slot.getMaxStackSize(there), there.getMaxStackSize()) - there.getCount();
                if (room <= 0) continue;
                int count = Math.min(room, stack.getCount());
                there.grow(count);
                stack.shrink(count);
                slot.setChanged();
                moved = true;
            }
        }
        // Keeps spreading the rest over further empty slots, where Minecraft's pass stops after
        // filling the first empty slot.
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
            moved = true;
        }
        return moved;
    }

    /**
     * Sends every slot and value one at a time, where Minecraft's menu sends the initial contents
     * in a single packet.
     */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sentSlots.clear();
        sentData.clear();
        broadcastChanges();
    }

    /** Sends every slot and data value that changed since the last call. */
    public void broadcastChanges() {
        if (synchronizer == null) return;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (i < sentSlots.size() && ItemStack.matches(sentSlots.get(i), now)) continue;
            ItemStack copy = now.copy();
            if (i < sentSlots.size()) sentSlots.set(i, copy);
            else sentSlots.add(copy);
            synchronizer.sendSlotChange(this, i, copy.copy());
        }
        int index = 0;
        for (ContainerData values : data) {
            for (int i = 0; i < values.getCount(); i++, index++) {
                int now = values.get(i);
                if (index < sentData.size() && sentData.get(index) == now) continue;
                if (index < sentData.size()) sentData.set(index, now);
                else sentData.add(now);
                synchronizer.sendDataChange(this, index, now);
            }
        }
    }

    /** The client's side of a slot change. */
    public void setItem(int slot, ItemStack stack) { slots.get(slot).set(stack); }

    /** The client's side of a data change, by the index across all added data. */
    public void setData(int index, int value) {
        for (ContainerData values : data) {
            if (index < values.getCount()) {
                values.set(index, value);
                return;
            }
            index -= values.getCount();
        }
    }
}
