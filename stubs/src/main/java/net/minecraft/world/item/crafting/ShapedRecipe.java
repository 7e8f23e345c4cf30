// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.crafting.ShapedRecipe (a width x height pattern that matches anywhere in the grid, mirrored or not; the rest must be empty).
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /** Ingredients row by row; Ingredient.EMPTY for a blank cell. */
    public ShapedRecipe(CraftingBookCategory category, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        for (int left = 0; left <= input.width() - width; left++) {
            for (int top = 0; top <= input.height() - height; top++) {
                if (matches(input, left, top, false) || matches(input, left, top, true)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingInput input, int left, int top, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - left, py = y - top;
                boolean inside = px >= 0 && py >= 0 && px < width && py < height;
                Ingredient ingredient = inside ? ingredients.get((mirrored ? width - 1 - px : px) + py * width) : Ingredient.EMPTY;
                if (!ingredient.test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int width, int height) { return width >= this.width && height >= this.height; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    /**
     * Gives null here, whereas Minecraft's shaped recipe returns its shaped recipe serializer.
     */
    @Override public RecipeSerializer<?> getSerializer() { return null; }
    @Override public CraftingBookCategory category() { return category; }
}
