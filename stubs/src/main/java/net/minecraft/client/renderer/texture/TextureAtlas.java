// Stand-in for Minecraft's TextureAtlas: only what this mod touches.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;

import xfacthd.atlasviewer.client.mixin.AccessorTextureAtlas;

public class TextureAtlas implements AccessorTextureAtlas {
    private final ResourceLocation location;
    private int id = -1;
    private int width;
    private int height;
    private int mipLevel;
    private Map<ResourceLocation, TextureAtlasSprite> texturesByName = Map.of();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    /**
     * Returns -1 off the render thread, where the game's AbstractTexture.getId asserts the render
     * thread before creating an id.
     */
    public int getId() {
        if (id == -1 && RenderSystem.isOnRenderThread()) {
            id = GL11.glGenTextures();
        }
        return id;
    }

    public void upload(SpriteLoader.Preparations preparations) {
        width = preparations.width();
        height = preparations.height();
        mipLevel = preparations.mipLevel();
        texturesByName = Map.copyOf(preparations.regions());
        if (!RenderSystem.isOnRenderThread()) {
            return;
        }
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.bindTexture(getId());
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, mipLevel);
        for (int level = 0; level <= mipLevel; level++) {
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, level, GL11.GL_RGBA, Math.max(1, width >> level), Math.max(1, height >> level),
                    0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        }
        // Only the stored mip images are uploaded; no animation tickers are built, unlike the
        // game's upload.
        for (TextureAtlasSprite sprite : texturesByName.values()) {
            SpriteContents contents = sprite.contents();
            NativeImage[] images = contents.byMipLevel;
            for (int level = 0; level <= mipLevel && level < images.length; level++) {
                images[level].upload(level, sprite.getX() >> level, sprite.getY() >> level, 0, 0,
                        Math.max(1, contents.width() >> level), Math.max(1, contents.height() >> level), false, false);
            }
        }
    }

    @Override
    public int atlasviewer$getWidth() {
        return width;
    }

    @Override
    public int atlasviewer$getHeight() {
        return height;
    }

    @Override
    public int atlasviewer$getMipLevel() {
        return mipLevel;
    }

    @Override
    public Map<ResourceLocation, TextureAtlasSprite> atlasviewer$getTexturesByName() {
        return texturesByName;
    }
}
