// Stand-in for Better Cubic Chunks' CubeGenRegion: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.server.gen;

import dev.fallingcloud.bettercubicchunks.worldgen.GeneratorBands;

import net.minecraft.server.level.WorldGenRegion;

public class CubeGenRegion extends WorldGenRegion {
    private final GeneratorBands.Band band;
    private final Window window;

    public CubeGenRegion(int minBuildHeight, int height, GeneratorBands.Band band, Window window) {
        super(minBuildHeight, height);
        this.band = band;
        this.window = window;
    }

    public GeneratorBands.Band band() {
        return band;
    }

    public Window window() {
        return window;
    }

    public record Window(int minSectionY, int maxSectionY) {
    }
}
