/*
 * Injects at the head of a static scale method on a target client class, which is applied only if
 * that class exists. When the incoming scale matches the scale vanilla computes for the current
 * GUI scale setting, it stores the shadowed FINE option in the target's applied field and returns
 * a fine-grained scale. Any other incoming scale returns without setting a value, so the original
 * method runs.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.misanthropy.gui_scale_additions.Client", remap = false)
public class GuiScaleClickFix {
    @Shadow(remap = false)
    public static OptionInstance<Integer> FINE;

    @Shadow(remap = false)
    private static int applied;

    @Inject(method = "scale", at = @At("HEAD"), cancellable = true, remap = false)
    private static void mysticmonstrosityfixes$keepFineScale(Minecraft minecraft, double incoming, CallbackInfoReturnable<Double> cir) {
        int configured = minecraft.options.guiScale().get();
        int vanilla = minecraft.getWindow().calculateScale(configured, minecraft.isEnforceUnicode());
        boolean recalc = configured == 0 && vanilla >= 3;
        // On auto (configured 0) with a computed scale of 3 or more, one less is also accepted: a
        // computed 4 lets both 3 and 4 through.
        int observed = recalc ? vanilla - 1 : vanilla;
        if (incoming != observed && incoming != vanilla) {
            return;
        }

        int fine = FINE.get();
        applied = fine;
        // A FINE value of 0 keeps the incoming scale as the result.
        if (fine == 0) {
            cir.setReturnValue(incoming);
            return;
        }
        // FINE is in tenths with a floor of 5: FINE 12 gives 1.2, and FINE 3 gives 0.5.
        cir.setReturnValue(Math.max(fine, 5) / 10.0);
    }
}
