// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.crafting.RecipeSerializer (its codec reads the recipe JSON).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    MapCodec<T> codec();
}
