// Stand-in for Better Cubic Chunks' ICubicColumn: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.chunk;

public interface ICubicColumn {
    CubicColumnState bcc$state();

    void bcc$setState(CubicColumnState state);
}
