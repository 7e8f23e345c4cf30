// Stand-in for Minecraft 1.21.1: net.minecraft.server.packs.resources.PreparableReloadListener.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Runs the reload against the given data. */
    void reload(ResourceManager manager);
}
