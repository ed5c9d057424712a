// Stand-in for Minecraft's SpriteContents: only what this mod touches.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;
    public NativeImage[] byMipLevel;

    /**
     * Ignores metadata, so no animation is made; the game's SpriteContents reads the animation
     * section.
     */
    public SpriteContents(ResourceLocation name, FrameSize frameSize, NativeImage image, ResourceMetadata metadata) {
        this.name = name;
        this.width = frameSize.width();
        this.height = frameSize.height();
        this.byMipLevel = new NativeImage[] {image};
    }

    public ResourceLocation name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
