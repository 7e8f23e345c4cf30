// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.DyeItem.
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Properties properties) {
        super(properties);
    }
}
