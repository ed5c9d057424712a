// Stand-in for Minecraft's SpriteLoader: only what this mod touches.
package net.minecraft.client.renderer.texture;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpriteLoader {
    private SpriteLoader() {
    }

    public record Preparations(int width, int height, int mipLevel, Map<ResourceLocation, TextureAtlasSprite> regions) {
    }
}
