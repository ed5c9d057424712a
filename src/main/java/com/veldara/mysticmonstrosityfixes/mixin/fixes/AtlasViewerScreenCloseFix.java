/*
 * Hooks Screen.removed, which every screen inherits, and acts only for the atlas viewer's two
 * screens. Closing an AtlasScreen calls onViewerClosed, and closing a SpriteInfoScreen passes that
 * screen to onScreenClosed.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.atlasviewer.AtlasMipLevels;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xfacthd.atlasviewer.client.screen.AtlasScreen;
import xfacthd.atlasviewer.client.screen.SpriteInfoScreen;

@Mixin(Screen.class)
public class AtlasViewerScreenCloseFix {

    @Inject(method = "removed", at = @At("HEAD"))
    private void mmf$releaseAtlasMips(CallbackInfo ci) {
        // The instanceof checks test the actual screen, because this hook sits on the Screen base
        // class.
        if ((Object) this instanceof AtlasScreen) {
            AtlasMipLevels.onViewerClosed();
        } else if ((Object) this instanceof SpriteInfoScreen) {
            AtlasMipLevels.onScreenClosed(this);
        }
    }
}
