/*
 * Disables the recall enchantment's per-tick world handler by cancelling it before any of its body
 * runs.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With Pseudo, the mixin does not fail when the targeted class is absent.
 */
@Pseudo
@Mixin(targets = "capsule.enchantments.RecallEnchant", remap = false)
public class CapsuleDisableRecallEnchantment {
	@Inject(method = "onWorldTickEvent", at = @At("HEAD"), cancellable = true, remap = false)
	private static void mysticmonstrosityfixes$disableRecallTick(CallbackInfo callback) {
		callback.cancel();
	}
}
