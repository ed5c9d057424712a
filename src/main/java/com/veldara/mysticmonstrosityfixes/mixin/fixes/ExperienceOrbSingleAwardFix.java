/*
 * Replaces ExperienceOrb.award so that the experience is dropped as a single orb at the given
 * position, and the split into several orbs never runs.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ExperienceOrb.class, priority = 2000)
public abstract class ExperienceOrbSingleAwardFix {
	/**
	 * For example, an amount of 37 gives one orb worth 37.
	 */
	@Inject(method = "award", at = @At("HEAD"), cancellable = true)
	private static void mmf$spawnSingleOrb(ServerLevel level, Vec3 pos, int amount, CallbackInfo callback) {
		// Spawn one orb carrying the full XP instead of splitting it.
		if (amount > 0) {
			level.addFreshEntity(new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), amount));
		}
		// The cancel runs for every amount, so zero or negative amounts spawn nothing and the
		// original award never runs.
		callback.cancel();
	}
}
