// Stand-in for NeoForge 21.1: net.neoforged.fml.ModContainer (records the configs a mod registers).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    public List<ModConfig> getConfigs() { return configs; }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        // Only records it here; NeoForge's config tracker also takes it.
        configs.add(new ModConfig(type, spec, fileName));
    }
}
