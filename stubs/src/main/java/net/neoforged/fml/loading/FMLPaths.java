// Stand-in for NeoForge 21.1: net.neoforged.fml.loading.FMLPaths (the game directory comes from -Dstandin.gamedir).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        return Path.of(System.getProperty("standin.gamedir", "run")).toAbsolutePath().normalize();
    }
}
