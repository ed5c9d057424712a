// Stand-in for Everlasting Abilities' Ability: only what this mod touches.
package org.cyclops.everlastingabilities.api;

import net.minecraft.core.Holder;

public class Ability {
    private final Holder<IAbilityType> abilityType;
    private final int level;

    public Ability(Holder<IAbilityType> abilityType, int level) {
        this.abilityType = abilityType;
        this.level = level;
    }

    public Holder<IAbilityType> getAbilityTypeHolder() {
        return abilityType;
    }

    public int getLevel() {
        return level;
    }
}
