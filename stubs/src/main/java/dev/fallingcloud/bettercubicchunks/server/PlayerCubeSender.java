// Stand-in for Better Cubic Chunks' PlayerCubeSender: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.server;

import java.util.List;

import dev.fallingcloud.bettercubicchunks.server.tracking.CubeTrackingView;

public class PlayerCubeSender {
    private List<CubeTrackingView> views = List.of();
    private int bursts;

    public void setViews(List<CubeTrackingView> views) {
        this.views = List.copyOf(views);
    }

    // A burst sends every pending cube of the views at once.
    public void burst() {
        bursts++;
    }

    public int bursts() {
        return bursts;
    }
}
