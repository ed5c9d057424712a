package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.atlasviewer.AtlasMipLevels;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xfacthd.atlasviewer.client.screen.SpriteInfoScreen;

/**
 * Clamps the exported mip level to a valid index into contents.byMipLevel, so export never asks for
 * a mip image that does not exist.
 *
 * Selecting mip level zero also hands the screen to AtlasMipLevels so retained mip planes can be
 * released.
 */
@Mixin(value = SpriteInfoScreen.class, remap = false)
public abstract class SpriteInfoScreenMipExportFix {

    @Shadow
    private SpriteContents contents;

    @ModifyVariable(
            method = "exportSprite(I)V",
            at = @At("HEAD"),
            argsOnly = true
    )
    private int mmf$clampMippedExport(int mipLevel) {
        // With no contents or no mip images there is no valid index, so 0 is used.
        if (contents == null || contents.byMipLevel.length == 0) {
            return 0;
        }
        // Example: with 4 mip images, a request of 7 becomes 3 and -1 becomes 0.
        return Math.max(0, Math.min(mipLevel, contents.byMipLevel.length - 1));
    }

    @Inject(method = "selectMipLevel", at = @At("HEAD"))
    private void mmf$dropMipsOnZero(int level, CallbackInfo ci) {
        // Negative levels are handled the same as zero.
        if (level <= 0) {
            AtlasMipLevels.onLevelZero(this);
        }
    }
}
