/*
 * Connects AtlasViewer's atlas screen and sprite-info screen to AtlasMipLevels through NeoForge
 * screen events. On init, it sets the first slider found to the computed mip limit. Before each
 * render, it reads the screen's atlas and selected level reflectively, then either prepares extra
 * levels or, at level zero, drops them. After each render it restores the atlas's own max level,
 * so the extra levels are sampled only while the screen draws. Closing the atlas screen drops any
 * session, while closing a sprite screen drops only a session it owns. The atlas-wide limit is
 * cached across frames.
 */
package com.veldara.mysticmonstrosityfixes.atlasviewer;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.slf4j.Logger;

import xfacthd.atlasviewer.client.mixin.AccessorTextureAtlas;
import xfacthd.atlasviewer.client.screen.AtlasScreen;
import xfacthd.atlasviewer.client.screen.SpriteInfoScreen;
import xfacthd.atlasviewer.client.screen.widget.DiscreteSliderButton;

public final class AtlasViewerMipScreenEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    // AtlasViewer keeps these private, so they are read reflectively
    private static final Field ATLAS_SCREEN_CURRENT_ATLAS =
            findField(AtlasScreen.class, "currentAtlas");
    private static final Field ATLAS_SCREEN_CURRENT_MIP =
            findField(AtlasScreen.class, "currentMipLevel");
    private static final Field ATLAS_SCREEN_MIP_SLIDER =
            findField(AtlasScreen.class, "mipLevelSlider");
    private static final Field SPRITE_SCREEN_ATLAS =
            findField(SpriteInfoScreen.class, "atlas");
    private static final Field SPRITE_SCREEN_SPRITE =
            findField(SpriteInfoScreen.class, "sprite");
    private static final Field SPRITE_SCREEN_CURRENT_MIP =
            findField(SpriteInfoScreen.class, "currentMipLevel");
    /**
     * Cache for the atlas-wide limit, keyed on the atlas instance, the identity of its sprite map,
     * and its mip level.
     */
    private static TextureAtlas cachedAtlas;
    private static Map<ResourceLocation, TextureAtlasSprite> cachedSprites;
    private static int cachedMip;
    private static int cachedMax;

    private AtlasViewerMipScreenEvents() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Object screen = event.getScreen();
        TextureAtlas atlas;
        if (screen instanceof AtlasScreen) {
            atlas = readField(ATLAS_SCREEN_CURRENT_ATLAS, screen);
        } else if (screen instanceof SpriteInfoScreen) {
            atlas = readField(SPRITE_SCREEN_ATLAS, screen);
        } else {
            return;
        }
        if (atlas == null) {
            return;
        }

        // The first DiscreteSliderButton among the screen's listeners is taken as the mip slider.
        DiscreteSliderButton slider = findSlider(event);
        if (slider == null) {
            return;
        }

        AccessorTextureAtlas access = (AccessorTextureAtlas) atlas;
        // The atlas screen uses the limit across all sprites; the sprite screen uses its own
        // sprite's size, and a null sprite gives 0.
        int max = screen instanceof AtlasScreen
                ? atlasMipLimit(atlas, access)
                : AtlasMipLevels.spriteMipLimit(
                        readField(SPRITE_SCREEN_SPRITE, screen));
        // The current step is clamped before the range shrinks, so the slider never points past
        // the new maximum.
        int step = Math.min(slider.getStep(), max);
        slider.setMaxStep(max);
        slider.setStep(step, true);
        // With no levels available, the slider is disabled rather than left with an empty range.
        slider.active = max > 0;
    }

    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        Object screen = event.getScreen();
        ScreenState state = screenState(screen);
        if (state == null || state.atlas == null) {
            return;
        }

        AccessorTextureAtlas access = (AccessorTextureAtlas) state.atlas;
        int mipLevel = state.mipLevel;
        if (screen instanceof AtlasScreen) {
            // The slider is rechecked every frame because the selected atlas, and with it the
            // limit, can change while the screen is open.
            updateAtlasScreenSlider(screen, state.atlas, access);
            // The level is read again after the slider update rather than reusing state.mipLevel;
            // a null read keeps the earlier value.
            Integer updated =
                    readField(ATLAS_SCREEN_CURRENT_MIP, screen);
            if (updated != null) {
                mipLevel = updated;
            }
        }

        // At level zero this screen's extra levels are freed and sampling returns to the atlas's
        // own range.
        if (mipLevel <= 0) {
            AtlasMipLevels.onLevelZero(screen);
            AtlasMipLevels.resetMaxLevel(state.atlas, access.atlasviewer$getMipLevel());
            return;
        }

        // Width, height and sprites come from the atlas accessor, so generated levels match the
        // atlas's actual layout.
        AtlasMipLevels.prepare(
                state.atlas,
                mipLevel,
                access.atlasviewer$getWidth(),
                access.atlasviewer$getHeight(),
                access.atlasviewer$getMipLevel(),
                true,
                screen,
                access.atlasviewer$getTexturesByName()
        );
    }

    private static void updateAtlasScreenSlider(
            Object screen,
            TextureAtlas atlas,
            AccessorTextureAtlas access
    ) {
        DiscreteSliderButton slider =
                readField(ATLAS_SCREEN_MIP_SLIDER, screen);
        if (slider == null) {
            return;
        }
        int max = atlasMipLimit(atlas, access);
        // When the maximum is unchanged, the slider is only re-enabled, leaving the user's step
        // untouched.
        if (slider.getMaxStep() == max) {
            if (max > 0) {
                slider.active = true;
            }
            return;
        }
        int step = Math.min(slider.getStep(), max);
        slider.setMaxStep(max);
        slider.setStep(step, true);
        slider.active = max > 0;
    }

    private static int atlasMipLimit(
            TextureAtlas atlas,
            AccessorTextureAtlas access
    ) {
        Map<ResourceLocation, TextureAtlasSprite> sprites =
                access.atlasviewer$getTexturesByName();
        int mip = access.atlasviewer$getMipLevel();
        // Recompute only when the atlas, its sprite map or its mip level changed
        if (atlas != cachedAtlas || sprites != cachedSprites || mip != cachedMip) {
            cachedAtlas = atlas;
            cachedSprites = sprites;
            cachedMip = mip;
            cachedMax = AtlasMipLevels.atlasMipLimit(sprites.values(), mip);
        }
        return cachedMax;
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        ScreenState state = screenState(event.getScreen());
        if (state == null || state.atlas == null) {
            return;
        }

        AccessorTextureAtlas access = (AccessorTextureAtlas) state.atlas;
        // Runs after every frame of either screen, so other rendering never samples the extra
        // levels even though they stay allocated.
        AtlasMipLevels.resetMaxLevel(state.atlas, access.atlasviewer$getMipLevel());
    }

    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        Object screen = event.getScreen();
        // The atlas screen ends the whole viewer, so any session is dropped; a sprite screen drops
        // only a session tied to itself.
        if (screen instanceof AtlasScreen) {
            AtlasMipLevels.onViewerClosed();
        } else if (screen instanceof SpriteInfoScreen) {
            AtlasMipLevels.onScreenClosed(screen);
        }
    }

    /**
     * Returns null for other screen types or when either field cannot be read; callers then do
     * nothing.
     */
    private static ScreenState screenState(Object screen) {
        if (screen instanceof AtlasScreen) {
            TextureAtlas atlas = readField(ATLAS_SCREEN_CURRENT_ATLAS, screen);
            Integer mipLevel = readField(ATLAS_SCREEN_CURRENT_MIP, screen);
            return atlas == null || mipLevel == null
                    ? null
                    : new ScreenState(atlas, mipLevel);
        }
        if (screen instanceof SpriteInfoScreen) {
            TextureAtlas atlas = readField(SPRITE_SCREEN_ATLAS, screen);
            Integer mipLevel = readField(SPRITE_SCREEN_CURRENT_MIP, screen);
            return atlas == null || mipLevel == null
                    ? null
                    : new ScreenState(atlas, mipLevel);
        }
        return null;
    }

    private static DiscreteSliderButton findSlider(ScreenEvent.Init.Post event) {
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof DiscreteSliderButton slider) {
                return slider;
            }
        }
        return null;
    }

    /**
     * A missing field is logged and yields null; readField then returns null, so the handlers exit
     * quietly instead of failing.
     */
    private static Field findField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException exception) {
            LOGGER.warn("Could not find AtlasViewer field {} in {}", name, owner.getName(), exception);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T readField(Field field, Object owner) {
        if (field == null) {
            return null;
        }
        try {
            return (T) field.get(owner);
        } catch (IllegalAccessException exception) {
            LOGGER.warn("Could not read AtlasViewer field {} from {}", field.getName(), owner.getClass().getName(), exception);
            return null;
        }
    }

    private record ScreenState(TextureAtlas atlas, int mipLevel) {
    }
}
