// Stand-in for Minecraft 1.21.1: net.minecraft.tags.ItemTags (the vanilla item tags the mod names).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> DIAMOND_ORES = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("diamond_ores"));

    private ItemTags() {}
}
