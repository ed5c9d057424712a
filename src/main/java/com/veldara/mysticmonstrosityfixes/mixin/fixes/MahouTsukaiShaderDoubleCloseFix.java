/*
 * Redirects every Uniform.close() call made inside the close method of a target shader class to an
 * empty body, so that method leaves those uniforms open. Uniform closes made anywhere else are not
 * affected.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.mojang.blaze3d.shaders.Uniform;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "stepsword.mahoutsukai.render.shader.ClipShaderInstance", remap = false)
public abstract class MahouTsukaiShaderDoubleCloseFix {
    @Redirect(
        method = "close",
        at = @At(
            value = "INVOKE",
            target = "Lcom/mojang/blaze3d/shaders/Uniform;close()V"
        ),
        remap = false
    )
    private void mysticmonstrosityfixes$skipExplicitUniformClose(Uniform uniform) {
        // Skips the explicit uniform close inside close().
    }
}
