// Stand-in for Better Cubic Chunks' main class: its class file is how the mod is detected.
package dev.fallingcloud.bettercubicchunks;

public final class BetterCubicChunks {
    public static final String MOD_ID = "bettercubicchunks";

    private BetterCubicChunks() {
    }
}
