// Stand-in for Better Cubic Chunks' CubicColumnState: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.chunk;

import java.util.Arrays;

public class CubicColumnState {
    private final int minSectionY;
    private final int[] occlusionHeights = new int[256];

    public CubicColumnState(int minSectionY) {
        this.minSectionY = minSectionY;
        Arrays.fill(occlusionHeights, Integer.MIN_VALUE);
    }

    public int sectionYOfIndex(int index) {
        return minSectionY + index;
    }

    // Integer.MIN_VALUE when the column's top occluder is unknown.
    public int occlusionHeight(int x, int z) {
        return occlusionHeights[z << 4 | x];
    }

    public void setOcclusionHeight(int x, int z, int y) {
        occlusionHeights[z << 4 | x] = y;
    }
}
