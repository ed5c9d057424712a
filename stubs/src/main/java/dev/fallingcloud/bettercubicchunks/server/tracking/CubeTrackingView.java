// Stand-in for Better Cubic Chunks' CubeTrackingView: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.server.tracking;

public record CubeTrackingView(int centerX, int centerY, int centerZ) {
}
