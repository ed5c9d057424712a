// Stand-in for Minecraft's FrameSize: only what this mod touches.
package net.minecraft.client.resources.metadata.animation;

public record FrameSize(int width, int height) {
}
