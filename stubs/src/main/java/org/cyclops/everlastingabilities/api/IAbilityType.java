// Stand-in for Everlasting Abilities' IAbilityType: only what this mod touches.
package org.cyclops.everlastingabilities.api;

import net.minecraft.world.entity.player.Player;

public interface IAbilityType {
    String getTranslationKey();

    int getMaxLevel();

    default int getMaxLevelInfinitySafe() {
        return getMaxLevel() < 0 ? Integer.MAX_VALUE : getMaxLevel();
    }

    void onTick(Player player, int level);

    void onChangedLevel(Player player, int previousLevel, int level);
}
