/*
 * Before TextureAtlas.upload runs its own body, passes the atlas to AtlasMipLevels.onAtlasUpload,
 * so that class hears of every upload before the new preparations are applied.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.atlasviewer.AtlasMipLevels;

import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TextureAtlas.class)
public abstract class AtlasMipUploadCleanupFix {

    @Inject(method = "upload", at = @At("HEAD"))
    private void mmf$forgetGeneratedMips(SpriteLoader.Preparations preparations, CallbackInfo ci) {
        // The cast goes through Object because the compiler does not know the mixin class as a
        // TextureAtlas.
        AtlasMipLevels.onAtlasUpload((TextureAtlas) (Object) this);
    }
}
