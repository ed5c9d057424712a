// Stand-in for Everlasting Abilities' CommandModifyAbilities: only what this mod touches.
package org.cyclops.everlastingabilities.command;

import net.minecraft.core.Holder;
import org.cyclops.everlastingabilities.api.Ability;
import org.cyclops.everlastingabilities.api.IAbilityType;
import org.cyclops.everlastingabilities.api.capability.DefaultMutableAbilityStore;

public class CommandModifyAbilities {
    public int run(DefaultMutableAbilityStore store, Holder<IAbilityType> abilityType, int level) {
        IAbilityType type = abilityType.value();
        if (level <= 0 || store.getAbility(abilityType).getLevel() + (long) level > type.getMaxLevelInfinitySafe()) {
            return 0;
        }
        store.addAbility(new Ability(abilityType, level));
        return 1;
    }
}
