// Stand-in for NeoForge 21.1: net.neoforged.fml.config.IConfigSpec (takes the values read from a config file).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    void acceptConfig(UnmodifiableConfig config);
}
