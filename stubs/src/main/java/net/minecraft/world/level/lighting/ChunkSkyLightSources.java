// Stand-in for Minecraft's ChunkSkyLightSources: only what this mod touches; lowest sky-lit Y per column.
package net.minecraft.world.level.lighting;

import java.util.Arrays;

public class ChunkSkyLightSources {
    private final int[] lowest = new int[256];

    public ChunkSkyLightSources(int minY) {
        Arrays.fill(lowest, minY);
    }

    public int getLowestSourceY(int x, int z) {
        return lowest[z << 4 | x];
    }

    public void set(int x, int z, int y) {
        lowest[z << 4 | x] = y;
    }
}
