/*
 * Rewrites each item tooltip line in place. Mutable lines get the compact Apothic Attributes value
 * format, then the result goes to the Everlasting Abilities rewrite, which also receives the whole
 * tooltip.
 */
package com.veldara.mysticmonstrosityfixes;

import com.veldara.mysticmonstrosityfixes.apothic.ApothicAttributeValueFormat;
import com.veldara.mysticmonstrosityfixes.tweaks.EverlastingAbilitiesUncapper;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Passes each tooltip line through the compact Apothic Attributes value format and the uncapped
 * Everlasting Abilities level line, each only while its mod is loaded.
 */
public final class ItemTooltipLines {
	public static final String APOTHIC_ATTRIBUTES = "apothic_attributes";
	public static final String EVERLASTING_ABILITIES = "everlastingabilities";

	private ItemTooltipLines() {
	}

	@SubscribeEvent
	public static void onItemTooltip(ItemTooltipEvent event) {
		// Checked on every event, because the class is registered when either mod is loaded and
		// each rewrite must run only with its own mod present.
		boolean apothic = ModList.get().isLoaded(APOTHIC_ATTRIBUTES);
		boolean abilities = ModList.get().isLoaded(EVERLASTING_ABILITIES);
		List<Component> tooltip = event.getToolTip();
		for (int i = 0; i < tooltip.size(); i++) {
			Component line = tooltip.get(i);
			if (apothic && line instanceof MutableComponent mutable) {
				line = ApothicAttributeValueFormat.formatComponent(mutable);
			}
			if (abilities) {
				line = EverlastingAbilitiesUncapper.rewriteLevelLine(tooltip, line);
			}
			// Replacing by index keeps the rewritten line at its original position.
			tooltip.set(i, line);
		}
	}
}
