package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ExperienceOrb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ExperienceOrb.class, priority = 500)
public abstract class ExperienceOrbValuePersistenceFix {
	/**
	 * Runs after the original save and overwrites "Value" with the full int.
	 */
	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void mmf$saveFullValue(CompoundTag nbt, CallbackInfo callback) {
		nbt.putInt("Value", ((ExperienceOrb) (Object) this).value);
	}

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void mmf$readFullValue(CompoundTag nbt, CallbackInfo callback) {
		// TAG_ANY_NUMERIC matches any numeric tag, so values stored in a narrower type are read
		// too. If the key is absent, the value already read is kept.
		if (nbt.contains("Value", CompoundTag.TAG_ANY_NUMERIC)) {
			((ExperienceOrb) (Object) this).value = nbt.getInt("Value");
		}
	}
}
