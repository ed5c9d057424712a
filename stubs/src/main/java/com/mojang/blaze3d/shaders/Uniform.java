// Stand-in for Minecraft's Uniform: only what this mod touches.
package com.mojang.blaze3d.shaders;

public class Uniform implements AutoCloseable {
    private final String name;
    private boolean closed;

    public Uniform(String name) {
        this.name = name;
    }

    @Override
    public void close() {
        // A second close throws here; Minecraft's Uniform just frees its buffers with no such
        // check.
        if (closed) {
            throw new IllegalStateException("Uniform " + name + " closed twice");
        }
        closed = true;
    }
}
