// Stand-in for Better Cubic Chunks' main class: its class file is how the mod is detected.
package dev.fallingcloud.bettercubicchunks;

public final class BetterCubicChunks {
    private BetterCubicChunks() {
    }
}
