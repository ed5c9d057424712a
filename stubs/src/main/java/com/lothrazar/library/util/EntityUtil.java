// Stand-in for FLib's EntityUtil: only what this mod touches.
package com.lothrazar.library.util;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class EntityUtil {
    public static void addOrMergePotionEffect(LivingEntity entity, MobEffectInstance toAdd) {
        MobEffectInstance active = entity.getEffect(toAdd.getEffect());
        if (active == null) {
            entity.addEffect(toAdd);
            return;
        }
        entity.addEffect(new MobEffectInstance(active.getEffect(), active.getDuration() + toAdd.getDuration(),
                Math.max(active.getAmplifier(), toAdd.getAmplifier())));
    }
}
