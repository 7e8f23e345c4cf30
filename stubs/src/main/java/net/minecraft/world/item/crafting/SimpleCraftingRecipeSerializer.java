// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer (reads only "category").
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import java.util.Locale;

public final class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        // Upper-cases the name, so any letter case passes; Minecraft's codec accepts only
        // lower-case names.
        codec = new MapCodec<>(json -> factory.create(CraftingBookCategory.valueOf(
                (json.has("category") ? json.get("category").getAsString() : "misc").toUpperCase(Locale.ROOT))));
    }

    @Override public MapCodec<T> codec() { return codec; }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
