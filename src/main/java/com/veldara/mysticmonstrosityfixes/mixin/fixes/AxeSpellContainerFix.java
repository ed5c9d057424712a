/*
 * Cancels two static methods of AxeSpellContainerEvents at HEAD, so neither body runs. @Pseudo
 * lets the mixin name, by string, a class that may be absent.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.example.chaotic_world_content.spells.AxeSpellContainerEvents", remap = false)
public final class AxeSpellContainerFix {

    /**
     * Cancelling at HEAD returns from the void method before any of its code runs.
     */
    @Inject(method = "ensureSlot", at = @At("HEAD"), cancellable = true, remap = false)
    private static void mysticmonstrosityfixes$skipEagerSlot(CallbackInfo callback) {
        callback.cancel();
    }

    /**
     * Handled the same way.
     */
    @Inject(method = "initializeExistingAxes", at = @At("HEAD"), cancellable = true, remap = false)
    private static void mysticmonstrosityfixes$skipInventoryScan(CallbackInfo callback) {
        callback.cancel();
    }
}
