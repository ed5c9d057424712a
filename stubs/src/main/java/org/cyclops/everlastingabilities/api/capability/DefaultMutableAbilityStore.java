// Stand-in for Everlasting Abilities' DefaultMutableAbilityStore: only what this mod touches.
package org.cyclops.everlastingabilities.api.capability;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import org.cyclops.everlastingabilities.api.Ability;
import org.cyclops.everlastingabilities.api.IAbilityType;

public class DefaultMutableAbilityStore {
    private final Map<Holder<IAbilityType>, Ability> abilities = new LinkedHashMap<>();

    public Ability getAbility(Holder<IAbilityType> abilityType) {
        Ability ability = abilities.get(abilityType);
        return ability != null ? ability : new Ability(abilityType, 0);
    }

    public Ability addAbility(Ability ability) {
        Holder<IAbilityType> holder = ability.getAbilityTypeHolder();
        IAbilityType abilityType = holder.value();
        int current = getAbility(holder).getLevel();
        int level = Math.min(current + ability.getLevel(), abilityType.getMaxLevelInfinitySafe());
        abilities.put(holder, new Ability(holder, level));
        return new Ability(holder, level - current);
    }
}
