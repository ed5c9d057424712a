// Stand-in for Minecraft's LivingEntity: only what this mod touches.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Makes an instance for any attribute; Minecraft gives null for one the entity lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any existing instance outright; Minecraft merges with an existing instance and
        // may refuse the effect.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        if (level().isClientSide) {
            return false;
        }
        boolean removed = false;
        for (MobEffectInstance effect : activeEffects.values()) {
            removed |= removeEffect(effect.getEffect());
        }
        return removed;
    }
}
