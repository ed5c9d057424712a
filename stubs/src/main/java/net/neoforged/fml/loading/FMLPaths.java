// Stand-in for FML's FMLPaths: the game directory comes from the setting host.gameDir (default: the working directory).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("host.gameDir", ".")).toAbsolutePath().normalize().resolve(relative);
    }
}
