/*
 * Patches two calls in the ability store's addAbility method. The max-level lookup goes through
 * the uncapper, and the Math.min clamp on the current level plus the added level is redone in long
 * arithmetic. Together they let uncapped levels climb to Integer.MAX_VALUE without the sum
 * wrapping negative.
 */
package com.veldara.mysticmonstrosityfixes.mixin.tweaks;

import com.veldara.mysticmonstrosityfixes.tweaks.EverlastingAbilitiesUncapper;

import org.cyclops.everlastingabilities.api.Ability;
import org.cyclops.everlastingabilities.api.IAbilityType;
import org.cyclops.everlastingabilities.api.capability.DefaultMutableAbilityStore;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = DefaultMutableAbilityStore.class, remap = false)
public abstract class EverlastingAbilitiesUncapTweak {

    @Redirect(
            method = "addAbility",
            at = @At(value = "INVOKE", target = "Lorg/cyclops/everlastingabilities/api/IAbilityType;getMaxLevelInfinitySafe()I"),
            remap = false
    )
    private int mysticmonstrosityfixes$uncapMax(IAbilityType abilityType) {
        return EverlastingAbilitiesUncapper.maxLevelOrInfinitySafe(abilityType);
    }

    @Redirect(
            method = "addAbility",
            at = @At(value = "INVOKE", target = "Ljava/lang/Math;min(II)I"),
            remap = false
    )
    private int mysticmonstrosityfixes$clampTotal(int signedTotal, int maxLevel, Ability toAdd) {
        // Recompute the sum as a long so it cannot overflow before clamping.
        long total = (long) ((DefaultMutableAbilityStore) (Object) this)
                .getAbility(toAdd.getAbilityTypeHolder()).getLevel() + toAdd.getLevel();
        // The incoming first argument is ignored. For example, a stored level of 2147483646 plus 5
        // gives 2147483651 as a long, which clamps to maxLevel (2147483647 when uncapped) instead
        // of wrapping negative.
        return (int) Math.min(total, maxLevel);
    }
}
