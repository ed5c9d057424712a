// Stand-in for Better Cubic Chunks' CubeLightBatch: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.server.light;

import java.util.ArrayList;
import java.util.List;

public class CubeLightBatch {
    private final List<Long> checks = new ArrayList<>();

    public void check(long pos) {
        checks.add(pos);
    }

    public List<Long> checks() {
        return checks;
    }
}
