/*
 * Decides which ability types lose their level cap and supplies what the patches need:
 * Integer.MAX_VALUE as the max level, attribute modifiers built on demand for any level, and a
 * tooltip rewrite that drops the max from the level line. Resistance is matched by translation key
 * and stays capped unless its max level is negative.
 */
package com.veldara.mysticmonstrosityfixes.tweaks;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.cyclops.everlastingabilities.ability.AbilityTypeAttributeModifier;
import org.cyclops.everlastingabilities.api.IAbilityType;

public final class EverlastingAbilitiesUncapper {
    private static final String RESISTANCE_TRANSLATION_KEY = "ability.everlastingabilities.resistance";
    private static final String LEVEL_TRANSLATION_KEY = "general.everlastingabilities.level";
    private static final String UNCAPPED_LEVEL_TRANSLATION_KEY = "general.mysticmonstrosityfixes.level";
    private static final String MODIFIER_NAMESPACE = "everlastingabilities";

    private EverlastingAbilitiesUncapper() {
    }

    public static boolean isUncapped(IAbilityType abilityType) {
        int maxLevel = abilityType.getMaxLevel();
        // A negative max (for example -1) counts as uncapped for any type. A max of 0 or 1 stays
        // capped. A max above 1, such as 5, is uncapped unless the type is resistance.
        return maxLevel < 0
                || maxLevel > 1 && !RESISTANCE_TRANSLATION_KEY.equals(abilityType.getTranslationKey());
    }

    public static int maxLevelOrInfinitySafe(IAbilityType abilityType) {
        if (isUncapped(abilityType)) {
            return Integer.MAX_VALUE;
        }
        return abilityType.getMaxLevelInfinitySafe();
    }

    public static AttributeModifier modifierForLevel(AbilityTypeAttributeModifier abilityType, int level,
            Map<Integer, AttributeModifier> modifiers) {
        // The caller's cache is checked first. A miss for a capped type returns null; only
        // uncapped types get a new modifier added to the map.
        AttributeModifier cached = modifiers.get(level);
        if (cached == null && isUncapped(abilityType)) {
            // The id combines the translation key and the level, and the amount scales linearly: a
            // factor of 0.1 at level 20 gives 2.0.
            cached = new AttributeModifier(
                    modifierId(abilityType.getTranslationKey() + "_" + level),
                    abilityType.getAmountFactor() * level,
                    abilityType.getOperation()
            );
            modifiers.put(level, cached);
        }
        return cached;
    }

    public static String modifierPrefix(String translationKey) {
        // For a key k this gives everlastingabilities:modifier_k_, with the level expected to
        // follow.
        return MODIFIER_NAMESPACE + ":modifier_" + translationKey + "_";
    }

    private static ResourceLocation modifierId(String suffix) {
        return ResourceLocation.fromNamespaceAndPath(
                MODIFIER_NAMESPACE,
                ("modifier_" + suffix).toLowerCase(Locale.ROOT).replace(':', '_')
        );
    }

    public static Component rewriteLevelLine(List<Component> tooltip, Component line) {
        if (tooltip == null || !(line.getContents() instanceof TranslatableContents levelText)
                || !LEVEL_TRANSLATION_KEY.equals(levelText.getKey())) {
            return line;
        }

        // A resistance line anywhere in the tooltip leaves the level line unchanged.
        boolean resistance = tooltip.stream()
                .anyMatch(existing -> existing.getContents() instanceof TranslatableContents text
                        && RESISTANCE_TRANSLATION_KEY.equals(text.getKey()));
        if (resistance) {
            return line;
        }

        Object[] args = levelText.getArgs();
        // The arguments are read as level then max. The line is rewritten only when the max is the
        // string Inf or an Integer above 1; for example, args (7, 10) become the uncapped key with
        // just 7.
        if (args.length >= 2 && args[0] instanceof Integer level && isUncappedMaxValue(args[1])) {
            return Component.translatable(UNCAPPED_LEVEL_TRANSLATION_KEY, level);
        }

        return line;
    }

    private static boolean isUncappedMaxValue(Object value) {
        return "Inf".equals(value) || value instanceof Integer intValue && intValue > 1;
    }
}
