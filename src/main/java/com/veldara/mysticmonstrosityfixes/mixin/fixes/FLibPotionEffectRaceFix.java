/*
 * Replaces the library's addOrMergePotionEffect. Null inputs do nothing, and an effect the entity
 * lacks is added as given. An effect the entity already has is replaced by a merged instance built
 * from both. The merged instance gets its own copy of the active instance's hidden-effect chain,
 * made through MobEffectInstanceAccessor, so it shares no hidden instances with the active one.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.lothrazar.library.util.EntityUtil", remap = false)
public class FLibPotionEffectRaceFix {
	@Inject(method = "addOrMergePotionEffect(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/effect/MobEffectInstance;)V", at = @At("HEAD"), cancellable = true, remap = false)
	private static void mysticmonstrosityfixes$mergePotionEffect(LivingEntity entity, MobEffectInstance instanceToAdd, CallbackInfo callback) {
		// Cancelled first, so the library's own body never runs, even for null input.
		callback.cancel();
		if (entity == null || instanceToAdd == null) {
			return;
		}

		Holder<MobEffect> effect = instanceToAdd.getEffect();
		if (effect == null) {
			return;
		}

		MobEffectInstance active = entity.getEffect(effect);
		if (active == null) {
			entity.addEffect(instanceToAdd);
			return;
		}

		// Keeps the higher amplifier and sums the durations. For example, 200 ticks at amplifier 1
		// plus 100 ticks at amplifier 0 gives 300 ticks at amplifier 1. An infinite duration on
		// either side stays infinite. The ambient, visible and icon flags come from the active
		// instance.
		int amplifier = Math.max(active.getAmplifier(), instanceToAdd.getAmplifier());
		int duration = active.isInfiniteDuration() || instanceToAdd.isInfiniteDuration()
			? MobEffectInstance.INFINITE_DURATION
			: instanceToAdd.getDuration() + active.getDuration();
		MobEffectInstance merged = new MobEffectInstance(
			active.getEffect(),
			duration,
			amplifier,
			active.isAmbient(),
			active.isVisible(),
			active.showIcon(),
			mysticmonstrosityfixes$copyHidden(active)
		);
		// Only the active instance's cures are carried over; those of the incoming instance are
		// not added.
		merged.getCures().addAll(active.getCures());
		entity.addEffect(merged);
	}

	/**
	 * Copies one level of the chain and recurses, ending at the first null hidden effect. For
	 * example, active hides A, which hides B, so the copy hides A' and A' hides B'.
	 */
	@Unique
	private static MobEffectInstance mysticmonstrosityfixes$copyHidden(MobEffectInstance instance) {
		MobEffectInstance hiddenEffect = ((MobEffectInstanceAccessor) instance).mysticmonstrosityfixes$getHiddenEffect();
		if (hiddenEffect == null) {
			return null;
		}

		// The hidden effect of the copy is then overwritten with a copy of the next level, so no
		// level is shared.
		MobEffectInstance copy = new MobEffectInstance(hiddenEffect);
		((MobEffectInstanceAccessor) copy).mysticmonstrosityfixes$setHiddenEffect(mysticmonstrosityfixes$copyHidden(hiddenEffect));
		return copy;
	}
}
