// Stand-in for Everlasting Abilities' AbilityTypeAttributeModifier: only what this mod touches.
package org.cyclops.everlastingabilities.ability;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import org.cyclops.everlastingabilities.api.IAbilityType;

public class AbilityTypeAttributeModifier implements IAbilityType {
    private final String translationKey;
    private final int maxLevel;
    private final Holder<Attribute> attribute;
    private final double amountFactor;
    private final AttributeModifier.Operation operation;
    private final Map<Integer, AttributeModifier> attributeModifiers = new HashMap<>();

    public AbilityTypeAttributeModifier(String translationKey, int maxLevel, Holder<Attribute> attribute,
            double amountFactor, AttributeModifier.Operation operation) {
        this.translationKey = translationKey;
        this.maxLevel = maxLevel;
        this.attribute = attribute;
        this.amountFactor = amountFactor;
        this.operation = operation;
        for (int level = 1; level <= maxLevel; level++) {
            attributeModifiers.put(level, new AttributeModifier(ResourceLocation.fromNamespaceAndPath("everlastingabilities",
                    ("modifier_" + translationKey + "_" + level).toLowerCase(Locale.ROOT)), amountFactor * level, operation));
        }
    }

    @Override
    public String getTranslationKey() {
        return translationKey;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    public double getAmountFactor() {
        return amountFactor;
    }

    public AttributeModifier.Operation getOperation() {
        return operation;
    }

    @Override
    public void onTick(Player player, int level) {
        AttributeInstance instance = player.getAttribute(attribute);
        AttributeModifier modifier = attributeModifiers.get(level);
        if (instance != null && modifier != null) {
            instance.removeModifier(modifier);
            instance.addPermanentModifier(modifier);
        }
    }

    @Override
    public void onChangedLevel(Player player, int previousLevel, int level) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        AttributeModifier previous = attributeModifiers.get(previousLevel);
        if (previous != null) {
            instance.removeModifier(previous);
        }
        AttributeModifier current = attributeModifiers.get(level);
        if (current != null) {
            instance.addPermanentModifier(current);
        }
    }
}
