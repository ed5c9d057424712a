/*
 * A Mixin accessor that gives get and set access to the hiddenEffect field of MobEffectInstance
 * under prefixed method names. Mixin generates both method bodies.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MobEffectInstance.class)
public interface MobEffectInstanceAccessor {
    @Accessor("hiddenEffect")
    MobEffectInstance mysticmonstrosityfixes$getHiddenEffect();

    @Accessor("hiddenEffect")
    void mysticmonstrosityfixes$setHiddenEffect(MobEffectInstance hiddenEffect);
}
