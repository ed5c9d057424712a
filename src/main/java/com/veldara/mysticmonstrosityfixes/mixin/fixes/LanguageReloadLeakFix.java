/*
 * After Language.inject finishes installing a new language instance, calls
 * LanguageReloadLeakCleanup.onLanguageReload, so its cleanup runs on each language switch with the
 * new instance already in place.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.leaks.LanguageReloadLeakCleanup;

import net.minecraft.locale.Language;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Language.class)
public abstract class LanguageReloadLeakFix {
    @Inject(method = "inject", at = @At("TAIL"))
    private static void mmf$releaseCachedTranslations(Language language, CallbackInfo ci) {
        LanguageReloadLeakCleanup.onLanguageReload();
    }
}
