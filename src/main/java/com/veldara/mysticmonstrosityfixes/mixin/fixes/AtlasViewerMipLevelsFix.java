/*
 * Hooks the atlas viewer's AtlasScreen so that its mip slider and mip data follow AtlasMipLevels.
 * Selecting an atlas resets the slider to level 0, sets its maximum from atlasMipLimit and
 * registers the screen. Moving to level 0 or below is reported to AtlasMipLevels. The static
 * setAtlasMipLevel first hands the atlas's size, mip level, sprites and open-screen state to
 * AtlasMipLevels.prepare. remap = false keeps the viewer's member names as written.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.atlasviewer.AtlasMipLevels;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xfacthd.atlasviewer.client.screen.AtlasScreen;
import xfacthd.atlasviewer.client.screen.SpriteInfoScreen;
import xfacthd.atlasviewer.client.screen.widget.DiscreteSliderButton;

@Mixin(value = AtlasScreen.class, remap = false)
public abstract class AtlasViewerMipLevelsFix {

    @Shadow
    private TextureAtlas currentAtlas;
    @Shadow
    private DiscreteSliderButton mipLevelSlider;
    @Shadow
    private int currentMipLevel;

    @Inject(method = "selectAtlas", at = @At("RETURN"))
    private void mmf$extendMipSlider(CallbackInfo ci) {
        TextureAtlas atlas = this.currentAtlas;
        // With no atlas or no slider there is nothing to resize, and the viewer's own selection
        // stands.
        if (atlas == null || this.mipLevelSlider == null) {
            return;
        }
        AtlasTextureMipAccess access = (AtlasTextureMipAccess) atlas;
        // The limit becomes the slider's maximum step. For example, a limit of 4 allows steps 0 to
        // 4, and a limit of 0 disables the slider below.
        int limit = AtlasMipLevels.atlasMipLimit(access.mmf$texturesByName().values(), access.mmf$mipLevel());
        // The level and the slider both go back to 0, so the chosen level is never above the new
        // atlas's maximum.
        this.currentMipLevel = 0;
        this.mipLevelSlider.setMaxStep(limit);
        this.mipLevelSlider.setStep(0, true);
        this.mipLevelSlider.active = limit > 0;
        AtlasMipLevels.onAtlasSelected(this, atlas);
    }

    @Inject(method = "selectMipLevel", at = @At("HEAD"))
    private void mmf$dropMipsOnZero(int mipLevel, CallbackInfo ci) {
        // Negative levels are treated as level zero too.
        if (mipLevel <= 0) {
            AtlasMipLevels.onLevelZero(this);
        }
    }

    @Inject(method = "setAtlasMipLevel", at = @At("HEAD"))
    private static void mmf$prepareMips(TextureAtlas atlas, int mipLevel, CallbackInfo ci) {
        if (atlas == null) {
            return;
        }
        AtlasTextureMipAccess access = (AtlasTextureMipAccess) atlas;
        // The method is static, so the open screen is read from the game rather than from a viewer
        // instance. viewerOpen is true for either viewer screen.
        Object screen = Minecraft.getInstance().screen;
        boolean viewerOpen = screen instanceof AtlasScreen || screen instanceof SpriteInfoScreen;
        AtlasMipLevels.prepare(atlas, mipLevel, access.mmf$width(), access.mmf$height(), access.mmf$mipLevel(),
                viewerOpen, screen, access.mmf$texturesByName());
    }
}
