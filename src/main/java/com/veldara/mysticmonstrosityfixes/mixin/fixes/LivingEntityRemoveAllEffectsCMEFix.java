/*
 * Replaces LivingEntity.removeAllEffects by cancelling at its head. On the server it removes each
 * active effect through removeEffect, walking a copy of the active effects so that removals during
 * the loop do not change the collection being iterated. The result tells whether any removal
 * succeeded.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import java.util.ArrayList;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityRemoveAllEffectsCMEFix {
    @Inject(method = "removeAllEffects", at = @At("HEAD"), cancellable = true)
    private void mysticmonstrosityfixes$removeAllEffectsFromSnapshot(CallbackInfoReturnable<Boolean> callback) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // The client side removes nothing and reports false.
        if (entity.level().isClientSide) {
            callback.setReturnValue(false);
            return;
        }

        boolean removed = false;
        for (MobEffectInstance effect : new ArrayList<>(entity.getActiveEffects())) {
            // The |= keeps the result true once any single removal returns true.
            removed |= entity.removeEffect(effect.getEffect());
        }
        callback.setReturnValue(removed);
    }
}
