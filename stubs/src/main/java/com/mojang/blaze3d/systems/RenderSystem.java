// Stand-in for Minecraft's RenderSystem: only what this mod touches.
package com.mojang.blaze3d.systems;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public final class RenderSystem {
    private static volatile Thread renderThread;

    private RenderSystem() {
    }

    public static void initRenderThread() {
        // A later call just replaces the thread here; Minecraft's RenderSystem throws when the
        // render thread is already set.
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    public static void activeTexture(int texture) {
        GL13.glActiveTexture(texture);
    }

    public static void bindTexture(int texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }
}
