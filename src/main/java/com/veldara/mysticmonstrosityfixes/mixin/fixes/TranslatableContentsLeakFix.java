package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.leaks.LanguageReloadLeakCleanup;

import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers every new TranslatableContents with LanguageReloadLeakCleanup so its cached
 * decomposition can be cleared on a language reload.
 */
@Mixin(TranslatableContents.class)
public abstract class TranslatableContentsLeakFix {

    /**
     * TAIL runs once the constructor body has finished, so the object is fully set up. Every
     * instance is registered, including ones never rendered.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void mmf$registerCachedTranslation(CallbackInfo ci) {
        LanguageReloadLeakCleanup.register((TranslatableContents) (Object) this);
    }
}
