// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.crafting.CraftingInput (a crafting grid).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = List.copyOf(items);
    }

    /**
     * Keeps the grid untrimmed, whereas Minecraft shrinks it to the smallest box around the
     * non-empty stacks.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (items.size() != width * height) throw new IllegalArgumentException("Grid needs " + width * height + " stacks");
        return new CraftingInput(width, height, items);
    }

    public int width() { return width; }
    public int height() { return height; }
    @Override public ItemStack getItem(int index) { return items.get(index); }
    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }
    @Override public int size() { return items.size(); }
}
