// Stand-in for NeoForge 21.1: net.neoforged.fml.ModList (the ids of the loaded mods).
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** The loader's side: a mod found on the class path, or one the launcher was told to load. */
    public void add(String modId) { loaded.add(modId); }
    public void remove(String modId) { loaded.remove(modId); }
}
