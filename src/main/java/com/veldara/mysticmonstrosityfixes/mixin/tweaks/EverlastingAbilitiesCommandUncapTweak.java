/*
 * Redirects the max-level lookup inside the ability command's run method to the uncapper, so the
 * command can set levels beyond the mod's maximum for ability types the uncapper treats as
 * uncapped.
 */
package com.veldara.mysticmonstrosityfixes.mixin.tweaks;

import com.veldara.mysticmonstrosityfixes.tweaks.EverlastingAbilitiesUncapper;

import org.cyclops.everlastingabilities.api.IAbilityType;
import org.cyclops.everlastingabilities.command.CommandModifyAbilities;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = CommandModifyAbilities.class, remap = false)
public abstract class EverlastingAbilitiesCommandUncapTweak {

    @Redirect(
            method = "run",
            at = @At(value = "INVOKE", target = "Lorg/cyclops/everlastingabilities/api/IAbilityType;getMaxLevelInfinitySafe()I"),
            remap = false
    )
    private int mysticmonstrosityfixes$uncapCommandMax(IAbilityType abilityType) {
        // Capped types still get whatever getMaxLevelInfinitySafe returns, so their command limit
        // is unchanged.
        return EverlastingAbilitiesUncapper.maxLevelOrInfinitySafe(abilityType);
    }
}
