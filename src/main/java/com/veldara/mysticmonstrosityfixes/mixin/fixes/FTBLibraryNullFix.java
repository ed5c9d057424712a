/*
 * When JEI's runtime has not been set, getClickableIngredientUnderMouse returns an empty Optional
 * instead of running; otherwise the original method runs unchanged.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import dev.ftb.mods.ftblibrary.integration.JEIIntegration;

import java.util.Optional;

import mezz.jei.api.runtime.IJeiRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = JEIIntegration.class, remap = false)
public class FTBLibraryNullFix {
	@Shadow(remap = false)
	public static IJeiRuntime runtime;

	@Inject(method = "getClickableIngredientUnderMouse", at = @At("HEAD"), cancellable = true, remap = false)
	private void mysticmonstrosityfixes$nullCheck(double x, double y, CallbackInfoReturnable<Optional<?>> cir) {
		// setReturnValue also cancels, so the original body is skipped only when the runtime is
		// null.
		if (runtime == null) {
			cir.setReturnValue(Optional.empty());
		}
	}
}
