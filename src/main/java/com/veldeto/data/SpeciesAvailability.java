/*
 * Decides from the live item registry and item tags whether a species can be used, and resolves
 * the item a foot recipe produces, with air meaning none.
 */
package com.veldeto.data;

import java.util.Iterator;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class SpeciesAvailability {
    private SpeciesAvailability() {}

    public static boolean isAvailable(AxolotlSpecies species) {
        if (species == null) return false;
        // A custom species needs all four of its items registered; missing any one makes it
        // unavailable.
        if (species.custom()) {
            return itemExists(species.adultItemId().toString()) && itemExists(species.babyItemId().toString())
                    && itemExists(species.roeItemId().toString()) && itemExists(species.footItemId().toString());
        }
        if (species == AxolotlSpecies.CERTUS_QUARTZ) return itemExists("ae2:certus_quartz_crystal");
        if (species == AxolotlSpecies.CHARGED_CERTUS_QUARTZ) return itemExists("ae2:charged_certus_quartz_crystal");
        if (species == AxolotlSpecies.FLUIX) return itemExists("ae2:fluix_crystal");
        if (species == AxolotlSpecies.SILICON) {
            // Either the AE2 item or a non-empty silicon ingot tag makes silicon available.
            return itemExists("ae2:silicon") || tagHasItems("c:ingots/silicon");
        }
        // The availability item is checked before the tag, and when an item is set the tag is not
        // consulted.
        if (species.availabilityItem() != null) return itemExists(species.availabilityItem());
        if (species.availabilityTag() != null) return tagHasItems(species.availabilityTag());
        // With no item or tag to check, only non-technical species count as available.
        return !species.technical();
    }

    private static boolean itemExists(String id) {
        // An id mapped to air counts as missing.
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).filter(item -> item != Items.AIR).isPresent();
    }

    private static boolean tagHasItems(String id) {
        TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(id));
        // Available only when the tag currently holds at least one item.
        return BuiltInRegistries.ITEM.getTagOrEmpty(tag).iterator().hasNext();
    }

    public static Item resolveResult(FootRecipe recipe) {
        // An explicit result id wins; if that item is missing the result is air, and the tag is
        // not tried.
        if (recipe.result() != null) return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(recipe.result())).filter(item -> item != Items.AIR).orElse(Items.AIR);
        if (recipe.resultTag() != null) {
            TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(recipe.resultTag()));
            Iterator<Holder<Item>> iterator = BuiltInRegistries.ITEM.getTagOrEmpty(tag).iterator();
            // Takes the first entry in tag iteration order; an empty tag falls through to air.
            if (iterator.hasNext()) return iterator.next().value();
        }
        return Items.AIR;
    }
}
