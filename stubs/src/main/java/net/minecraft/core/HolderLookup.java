// Stand-in for Minecraft 1.21.1: net.minecraft.core.HolderLookup (registry access handed to save and load).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
