// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.crafting.ShapelessRecipe (each ingredient takes one non-empty cell, in any order).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) if (!input.getItem(i).isEmpty()) stacks.add(input.getItem(i));
        return matches(stacks, ingredients);
    }

    /** Tries every ingredient for the first stack, so an overlapping tag can't take another stack's ingredient. */
    private static boolean matches(List<ItemStack> stacks, List<Ingredient> left) {
        if (stacks.isEmpty()) return left.isEmpty();
        for (int i = 0; i < left.size(); i++) {
            if (!left.get(i).test(stacks.get(0))) continue;
            List<Ingredient> rest = new ArrayList<>(left);
            rest.remove(i);
            if (matches(stacks.subList(1, stacks.size()), rest)) return true;
        }
        return false;
    }

    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int width, int height) { return width * height >= ingredients.size(); }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    /**
     * Gives null here, whereas Minecraft's shapeless recipe returns its shapeless recipe
     * serializer.
     */
    @Override public RecipeSerializer<?> getSerializer() { return null; }
    @Override public CraftingBookCategory category() { return category; }
}
