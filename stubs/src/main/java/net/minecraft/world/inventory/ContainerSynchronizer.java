// Stand-in for Minecraft 1.21.1: net.minecraft.world.inventory.ContainerSynchronizer (where a server menu sends its changes).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int index, int value);
}
