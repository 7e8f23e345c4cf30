package com.veldeto.registry;

import com.veldeto.recipe.PinkAxolotlFromBucketRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {
  public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
      DeferredRegister.create(Registries.RECIPE_SERIALIZER, "veldeto");

  /**
   * Only the crafting book category is serialized, so JSON with type
   * veldeto:pink_axolotl_from_bucket carries no ingredients; everything else must come from the
   * recipe class.
   */
  public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<PinkAxolotlFromBucketRecipe>>
      PINK_AXOLOTL_FROM_BUCKET = SERIALIZERS.register(
          "pink_axolotl_from_bucket",
          () -> new SimpleCraftingRecipeSerializer<>(PinkAxolotlFromBucketRecipe::new));

  private ModRecipeSerializers() {}

  /**
   * Must attach before registry events fire.
   */
  public static void register(IEventBus modEventBus) {
    SERIALIZERS.register(modEventBus);
  }
}
