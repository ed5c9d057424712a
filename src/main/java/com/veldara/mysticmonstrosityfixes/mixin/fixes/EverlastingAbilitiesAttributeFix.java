/*
 * Replaces the ability's tick and level-change handlers with server-only logic that gives a player
 * one permanent attribute modifier for the ability's current level. Both hooks cancel at the
 * start, so the handlers' own bodies never run. The modifier comes from
 * EverlastingAbilitiesUncapper.modifierForLevel. A modifier belongs to this ability when its id
 * starts with the prefix built from the ability's translation key, and the old ones are removed
 * before the new one is added. The tick path acts only once per player and modifier id, tracked in
 * a static map shared by every ability instance.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.tweaks.EverlastingAbilitiesUncapper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

import org.cyclops.everlastingabilities.ability.AbilityTypeAttributeModifier;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbilityTypeAttributeModifier.class, remap = false)
public abstract class EverlastingAbilitiesAttributeFix {
	@Shadow
	@Final
	private Holder<Attribute> attribute;

	@Shadow
	@Final
	private Map<Integer, AttributeModifier> attributeModifiers;

	/**
	 * Modifier ids the tick hook has already handled for each player; weak keys let entries go
	 * once the player object is no longer referenced.
	 */
	@Unique
	private static final Map<Player, Set<ResourceLocation>> mysticmonstrosityfixes$applied = new WeakHashMap<>();

	@Inject(method = "onTick(Lnet/minecraft/world/entity/player/Player;I)V", at = @At("HEAD"), cancellable = true, remap = false)
	private void mysticmonstrosityfixes$applyOnceAfterJoin(Player player, int level, CallbackInfo callback) {
		// Cancelled before the side check, so on the client the handler does nothing at all.
		callback.cancel();
		if (player.level().isClientSide) {
			return;
		}

		AttributeModifier modifier = EverlastingAbilitiesUncapper.modifierForLevel(
			(AbilityTypeAttributeModifier) (Object) this, level, this.attributeModifiers
		);
		if (modifier == null) {
			return;
		}

		AttributeInstance instance = player.getAttribute(this.attribute);
		if (instance == null) {
			return;
		}

		Set<ResourceLocation> applied = mysticmonstrosityfixes$applied.get(player);
		if (applied == null) {
			applied = new HashSet<>();
			mysticmonstrosityfixes$applied.put(player, applied);
		}
		// add returns false for an id already recorded for this player, which turns every later
		// tick into a no-op.
		if (!applied.add(modifier.id())) {
			return;
		}

		// Removes this ability's modifiers for other levels while keeping the current one, and
		// adds the current one only if its id is not already on the instance.
		mysticmonstrosityfixes$removeStale(instance, modifier);
		if (!instance.hasModifier(modifier.id())) {
			instance.addPermanentModifier(modifier);
		}
	}

	@Inject(method = "onChangedLevel(Lnet/minecraft/world/entity/player/Player;II)V", at = @At("HEAD"), cancellable = true, remap = false)
	private void mysticmonstrosityfixes$applyPermanentModifier(Player player, int previousLevel, int level, CallbackInfo callback) {
		callback.cancel();
		if (player.level().isClientSide) {
			return;
		}

		AttributeInstance instance = player.getAttribute(this.attribute);
		if (instance == null) {
			return;
		}

		// With no modifier to keep, every modifier of this ability is removed. For example, a
		// change from level 3 to 0 removes all of them and adds none, while 0 to 2 adds the
		// level-2 modifier.
		mysticmonstrosityfixes$removeStale(instance, null);
		if (level > 0) {
			AttributeModifier modifier = EverlastingAbilitiesUncapper.modifierForLevel(
				(AbilityTypeAttributeModifier) (Object) this, level, this.attributeModifiers
			);
			if (modifier != null) {
				instance.addPermanentModifier(modifier);
			}
		}
	}

	@Unique
	private void mysticmonstrosityfixes$removeStale(AttributeInstance instance, AttributeModifier keep) {
		String prefix = EverlastingAbilitiesUncapper.modifierPrefix(((AbilityTypeAttributeModifier) (Object) this).getTranslationKey());
		for (AttributeModifier modifier : instance.getModifiers()) {
			// A null keep means every modifier with the prefix is removed.
			if (modifier.id().toString().startsWith(prefix) && (keep == null || !modifier.id().equals(keep.id()))) {
				instance.removeModifier(modifier);
			}
		}
	}
}
