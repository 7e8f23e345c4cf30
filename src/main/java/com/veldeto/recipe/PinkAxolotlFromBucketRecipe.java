/*
 * Shapeless crafting rule that turns one vanilla axolotl bucket, with every other cell empty, into
 * an adult Pink Axolotl. matches counts buckets and rejects any other item. assemble builds the
 * stack through ModItems and marks it through AxolotlData. getSerializer ties the recipe to its
 * registered serializer.
 */
package com.veldeto.recipe;

import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.registry.ModItems;
import com.veldeto.registry.ModRecipeSerializers;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * A vanilla axolotl bucket alone in the grid becomes an adult Pink Axolotl. The result is marked,
 * so its first genes use the pink-bucket offspring range.
 */
public final class PinkAxolotlFromBucketRecipe extends CustomRecipe {
    public PinkAxolotlFromBucketRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int buckets = 0;
        // Empty cells are skipped, so the bucket may sit in any cell of any grid size. Any other
        // item fails the match at once.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (!stack.is(Items.AXOLOTL_BUCKET)) return false;
            buckets++;
        }
        // An empty grid counts 0 and two buckets count 2, and both fail; only a single bucket
        // passes.
        return buckets == 1;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack result = ModItems.stack(AxolotlSpecies.PINK, AxolotlStage.ADULT);
        // The mark goes on the result stack itself, so the stack the player takes out carries it.
        AxolotlData.markBucketCraft(result);
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // One bucket is all the recipe needs, so any grid with at least one cell fits; a 1x1 grid
        // gives 1 and passes.
        return width * height >= 1;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.PINK_AXOLOTL_FROM_BUCKET.get();
    }
}
