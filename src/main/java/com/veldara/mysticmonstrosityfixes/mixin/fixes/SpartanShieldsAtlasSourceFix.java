/*
 * Rewrites the source path passed to each DirectoryLister constructor so an atlas source listing
 * the whole entity folder lists only entity/shield.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.client.renderer.texture.atlas.sources.DirectoryLister;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Redirects directory atlas sources that list the whole entity folder to the entity/shield folder
 * instead.
 */
@Mixin(DirectoryLister.class)
public class SpartanShieldsAtlasSourceFix {

    /**
     * index 1 is the first constructor parameter, since slot 0 holds this.
     */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true, index = 1)
    private static String mmf$fixShieldPatternsSource(String sourcePath) {
        if ("entity".equals(sourcePath)) {
            return "entity/shield";
        }
        if ("entity/".equals(sourcePath)) {
            return "entity/shield/";
        }
        // Any other path, including null, passes through unchanged.
        return sourcePath;
    }
}
