// Stand-in for Minecraft 1.21.1: net.minecraft.resources.ResourceKey (an id within a registry).
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Equal keys stay separate objects here, while Minecraft interns them.
 */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    private static final ResourceLocation ROOT = ResourceLocation.withDefaultNamespace("root");

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation name) {
        return new ResourceKey<>(ROOT, name);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }
}
