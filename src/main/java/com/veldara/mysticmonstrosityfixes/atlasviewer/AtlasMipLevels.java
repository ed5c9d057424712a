/*
 * Temporarily adds mip levels to an atlas's GL texture beyond those it was built with, and removes
 * them again. prepare takes a requested level. It reuses the current session when that session
 * already covers the level. Otherwise it computes the atlas-wide limit, allocates empty storage
 * for the new levels, uploads each sprite's generated mip images into it, and raises
 * GL_TEXTURE_MAX_LEVEL. A single static Session records which screen and atlas own the extra
 * levels. The on* callbacks drop that session and shrink the texture back when the screen, atlas,
 * level or atlas upload changes. GL calls happen only on the render thread, each after binding the
 * atlas texture on unit 0.
 */
package com.veldara.mysticmonstrosityfixes.atlasviewer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

import net.minecraft.client.renderer.texture.MipmapGenerator;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.slf4j.Logger;

public final class AtlasMipLevels {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds at most one set of generated levels. Null means none are currently allocated by this
     * class.
     */
    private static Session session;

    private AtlasMipLevels() {
    }

    public static int spriteMipLimit(TextureAtlasSprite sprite) {
        if (sprite == null) {
            return 0;
        }
        SpriteContents contents = sprite.contents();
        return spriteMipLimit(contents.width(), contents.height());
    }

    /**
     * Floor of log2 of the shorter side, so that side still has at least one pixel at the top
     * level. For example, 16x32 gives 4. Non-positive sizes give 0.
     */
    public static int spriteMipLimit(int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        return Math.max(0, log2(Math.min(width, height)));
    }

    /**
     * The highest level any sprite supports, never below the atlas's own mip count; a null
     * collection yields just the clamped existing value.
     */
    public static int atlasMipLimit(Collection<TextureAtlasSprite> sprites, int existingMip) {
        int max = Math.max(0, existingMip);
        if (sprites == null) {
            return max;
        }
        for (TextureAtlasSprite sprite : sprites) {
            max = Math.max(max, spriteMipLimit(sprite));
        }
        return max;
    }

    public static void prepare(
            TextureAtlas atlas,
            int level,
            int width,
            int height,
            int existingMip,
            boolean generate,
            Object screen,
            Map<ResourceLocation, TextureAtlasSprite> sprites
    ) {
        if (atlas == null || level < 0) {
            return;
        }
        // A session for another atlas, or for this atlas after its GL id changed, is freed before
        // anything else.
        if (session != null && !session.matches(atlas)) {
            drop(true);
        }
        // Reuse levels that were already generated for this atlas
        if (level > existingMip && session != null && session.generatedMax >= level) {
            setMaxLevel(atlas, session.generatedMax);
            return;
        }

        // Falls back to the atlas's own max level when no extra level is requested or generation
        // is impossible.
        if (level <= existingMip || !generate || width <= 0 || height <= 0 || sprites == null || sprites.isEmpty()) {
            setMaxLevel(atlas, existingMip);
            return;
        }

        // If no sprite supports more levels than the atlas already has, there is nothing to
        // generate.
        int targetMax = atlasMipLimit(sprites.values(), existingMip);
        if (targetMax <= existingMip) {
            setMaxLevel(atlas, existingMip);
            return;
        }

        // The candidate becomes the session only after generation succeeds; on failure its levels
        // were already freed inside generate.
        Session candidate = new Session(screen, atlas, atlas.getId(), existingMip, targetMax);
        if (generate(candidate, width, height, sprites)) {
            session = candidate;
            setMaxLevel(atlas, targetMax);
        } else {
            setMaxLevel(atlas, existingMip);
        }
    }

    private static boolean generate(
            Session candidate,
            int width,
            int height,
            Map<ResourceLocation, TextureAtlasSprite> sprites
    ) {
        // Off the render thread GL cannot be touched, so nothing is generated and the caller falls
        // back to existingMip.
        if (!RenderSystem.isOnRenderThread() || sprites == null || sprites.isEmpty()) {
            return false;
        }

        TextureAtlas atlas = candidate.atlas;
        try {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
            RenderSystem.bindTexture(candidate.textureId);
            // Allocate storage for the extra levels before filling them sprite by sprite
            for (int level = candidate.existingMip + 1; level <= candidate.generatedMax; level++) {
                // Each level halves both sides. For example, a 1024x512 atlas has 1x0 at level 10,
                // so the whole attempt is abandoned and the partial levels freed.
                int levelWidth = width >> level;
                int levelHeight = height >> level;
                if (levelWidth <= 0 || levelHeight <= 0) {
                    freeLevels(candidate);
                    return false;
                }
                GL11.glTexImage2D(
                        GL11.GL_TEXTURE_2D,
                        level,
                        GL11.GL_RGBA,
                        levelWidth,
                        levelHeight,
                        0,
                        GL11.GL_RGBA,
                        GL11.GL_UNSIGNED_BYTE,
                        (ByteBuffer) null
                );
            }
            for (TextureAtlasSprite sprite : sprites.values()) {
                uploadSprite(sprite, candidate);
            }
            return true;
        } catch (RuntimeException | Error exception) {
            LOGGER.warn("Could not generate extra mip levels for atlas {}", atlas.location(), exception);
            freeLevels(candidate);
            return false;
        }
    }

    private static void uploadSprite(TextureAtlasSprite sprite, Session session) {
        SpriteContents contents = sprite.contents();
        // A sprite gets no more levels than the session allocated, nor more than its own size
        // allows; sprites too small for any new level are skipped.
        int spriteMax = Math.min(session.generatedMax, spriteMipLimit(contents.width(), contents.height()));
        if (spriteMax <= session.existingMip) {
            return;
        }

        NativeImage[] generated;
        try {
            // The returned array starts with the sprite's existing images and adds new ones up to
            // spriteMax.
            generated = MipmapGenerator.generateMipLevels(contents.byMipLevel, spriteMax);
        } catch (RuntimeException | Error exception) {
            LOGGER.debug("Could not generate mip levels for atlas sprite {}", contents.name(), exception);
            return;
        }

        int originalLength = contents.byMipLevel.length;
        try {
            // Each level's image goes to the sprite's atlas position scaled by the same shift. For
            // example, a sprite at x=64 lands at x=8 on level 3.
            for (int level = session.existingMip + 1; level <= spriteMax; level++) {
                int levelWidth = contents.width() >> level;
                int levelHeight = contents.height() >> level;
                if (levelWidth <= 0 || levelHeight <= 0) {
                    break;
                }
                generated[level].upload(
                        level,
                        sprite.getX() >> level,
                        sprite.getY() >> level,
                        0,
                        0,
                        levelWidth,
                        levelHeight,
                        false,
                        false
                );
            }
        } finally {
            // Only the newly generated images belong to us; the originals stay with the sprite
            for (int level = originalLength; level < generated.length; level++) {
                generated[level].close();
            }
        }
    }

    /**
     * Switching to a different atlas or screen frees the levels built for the previous one.
     */
    public static void onAtlasSelected(Object screen, TextureAtlas selected) {
        if (session != null && (session.screen != screen || session.atlas != selected)) {
            drop(true);
        }
    }

    public static void onLevelZero(Object screen) {
        if (session != null && session.screen == screen) {
            drop(true);
        }
    }

    public static void onScreenClosed(Object screen) {
        if (session != null && session.screen == screen) {
            drop(true);
        }
    }

    public static void onViewerClosed() {
        drop(true);
    }

    public static void onAtlasUpload(TextureAtlas uploaded) {
        if (session != null && session.atlas == uploaded) {
            drop(true);
        }
    }

    /**
     * Lowers the max level without dropping the session, so the allocated levels remain and a
     * later prepare can reuse them.
     */
    public static void resetMaxLevel(TextureAtlas atlas, int existingMip) {
        setMaxLevel(atlas, existingMip);
    }

    private static void drop(boolean free) {
        // The field is cleared before freeing, so a failed release cannot leave a session pointing
        // at levels already being torn down.
        Session current = session;
        session = null;
        if (free && current != null) {
            freeLevels(current);
        }
    }

    private static void freeLevels(Session current) {
        TextureAtlas atlas = current.atlas;
        // If the atlas now has another GL id, the levels belonged to a texture that no longer
        // backs it, so nothing is released.
        if (atlas.getId() != current.textureId || !RenderSystem.isOnRenderThread()) {
            return;
        }

        try {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
            RenderSystem.bindTexture(current.textureId);
            // Restores the sampling range first, then respecifies each extra level as 0x0 to
            // release its storage.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, current.existingMip);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_BASE_LEVEL, 0);
            for (int level = current.existingMip + 1; level <= current.generatedMax; level++) {
                GL11.glTexImage2D(
                        GL11.GL_TEXTURE_2D,
                        level,
                        GL11.GL_RGBA,
                        0,
                        0,
                        0,
                        GL11.GL_RGBA,
                        GL11.GL_UNSIGNED_BYTE,
                        (ByteBuffer) null
                );
            }
        } catch (RuntimeException exception) {
            LOGGER.debug("Could not release generated mip levels for atlas {}", atlas.location(), exception);
        }
    }

    private static void setMaxLevel(TextureAtlas atlas, int level) {
        // Negative levels are clamped to 0; calls off the render thread are ignored.
        if (atlas == null || !RenderSystem.isOnRenderThread()) {
            return;
        }
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.bindTexture(atlas.getId());
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, Math.max(0, level));
    }

    private static int log2(int value) {
        // Floor of log2; for example, 24 gives 4. A value of 0 would give -1, which callers
        // prevent by checking sizes first.
        return 31 - Integer.numberOfLeadingZeros(value);
    }

    /**
     * Immutable record of one generation: the owning screen, the atlas and its GL id at that time,
     * and the level range added above existingMip.
     */
    private static final class Session {
        private final Object screen;
        private final TextureAtlas atlas;
        private final int textureId;
        private final int existingMip;
        private final int generatedMax;

        private Session(
                Object screen,
                TextureAtlas atlas,
                int textureId,
                int existingMip,
                int generatedMax
        ) {
            this.screen = screen;
            this.atlas = atlas;
            this.textureId = textureId;
            this.existingMip = existingMip;
            this.generatedMax = generatedMax;
        }

        private boolean matches(TextureAtlas atlas) {
            // Both identity and GL id must match, so a rebuilt texture under the same atlas object
            // counts as a different atlas.
            return this.atlas == atlas && this.textureId == atlas.getId();
        }
    }
}
