// Stand-in for Minecraft 1.21.1: net.minecraft.server.packs.resources.ResourceManagerReloadListener.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    /**
     * Runs at once, without Minecraft's reload barrier.
     */
    @Override default void reload(ResourceManager manager) { onResourceManagerReload(manager); }
}
