/*
 * Cancels two static methods of SwordSpellContainerEvents at their head, so neither the slot setup
 * nor the scan of existing swords ever runs.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns the eager slot setup and the scan of existing swords into no-ops.
 */
@Pseudo
@Mixin(targets = "com.example.chaotic_world_content.spells.SwordSpellContainerEvents", remap = false)
public final class SwordSpellContainerFix {

    @Inject(method = "ensureSlot", at = @At("HEAD"), cancellable = true, remap = false)
    private static void mysticmonstrosityfixes$skipEagerSlot(CallbackInfo callback) {
        callback.cancel();
    }

    @Inject(method = "initializeExistingSwords", at = @At("HEAD"), cancellable = true, remap = false)
    private static void mysticmonstrosityfixes$skipInventoryScan(CallbackInfo callback) {
        callback.cancel();
    }
}
