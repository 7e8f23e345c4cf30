/*
 * Keeps an axolotl's genes in an item stack's custom-data component under a nested compound, and
 * creates random genes on the first request when none are stored. A separate boolean marker, set
 * on stacks made by bucket crafting, is read and removed the first time genes are generated. For a
 * pink axolotl, that marker switches generation to the configured pink bucket offspring range.
 * Every write copies the current tag, edits the copy and sets it back, so other custom-data keys
 * survive.
 */
package com.veldeto.data;

import com.veldeto.config.VeldetoConfig;
import com.veldeto.registry.ModItems;

import java.util.Optional;
import java.util.Random;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class AxolotlData {
    private static final String ROOT = "veldeto_genes";
    private static final String BUCKET_CRAFT = "veldeto_bucket_craft";

    private AxolotlData() {
    }

    /**
     * Non-axolotl stacks and stacks without a genes compound give empty. Each call loads a
     * separate object, so any change must be written back with set.
     */
    public static Optional<AxolotlGenes> get(ItemStack stack) {
        if (!ModItems.isAxolotl(stack)) return Optional.empty();
        var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag root = data.copyTag();
        if (!root.contains(ROOT, Tag.TAG_COMPOUND)) return Optional.empty();
        return Optional.of(AxolotlGenes.load(root.getCompound(ROOT)));
    }

    public static boolean hasGenes(ItemStack stack) {
        return get(stack).isPresent();
    }

    public static AxolotlGenes getOrCreate(ItemStack stack) {
        AxolotlSpecies species = ModItems.species(stack);
        if (species == null) {
            throw new IllegalArgumentException("Not an Veldeto axolotl stack");
        }

        Optional<AxolotlGenes> existing = get(stack);
        if (existing.isPresent()) {
            return existing.get();
        }

        // The marker only counts while no genes are stored; once genes exist this point is never
        // reached.
        boolean bucketCraft = consumeBucketCraftMarker(stack);
        // Only a marked pink stack uses the pink bucket range. Any other species uses its own
        // initial ranges through the two-argument random.
        AxolotlGenes value = bucketCraft && species == AxolotlSpecies.PINK
                ? AxolotlGenes.random(
                        species,
                        new Random(),
                        VeldetoConfig.pinkBucketMinimumOffspring(),
                        VeldetoConfig.pinkBucketMaximumOffspring())
                : AxolotlGenes.random(species, new Random());
        set(stack, value);
        return value;
    }

    public static void markBucketCraft(ItemStack stack) {
        var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag root = data.copyTag();
        root.putBoolean(BUCKET_CRAFT, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    private static boolean consumeBucketCraftMarker(ItemStack stack) {
        var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag root = data.copyTag();
        if (!root.getBoolean(BUCKET_CRAFT)) {
            return false;
        }
        root.remove(BUCKET_CRAFT);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        return true;
    }

    public static void set(ItemStack stack, AxolotlGenes genes) {
        var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag root = data.copyTag();
        root.put(ROOT, genes.save());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    /**
     * Applies every component of source onto target, including the custom data that holds the
     * genes and any pending marker.
     */
    public static void copyAllComponents(ItemStack source, ItemStack target) {
        target.applyComponents(source.getComponents());
    }
}
