// Stand-in for Minecraft 1.21.1: net.minecraft.core.component.DataComponents (the component types the mod uses).
package net.minecraft.core.component;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>(
            "minecraft:custom_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));
    /**
     * This stub defines only custom_data, while Minecraft has many component types, so BY_NAME
     * resolves no other name.
     */
    public static final Map<String, DataComponentType<?>> BY_NAME = Map.of(CUSTOM_DATA.name(), CUSTOM_DATA);

    private DataComponents() {}
}
