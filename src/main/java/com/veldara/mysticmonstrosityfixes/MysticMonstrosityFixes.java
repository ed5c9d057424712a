/*
 * Registers the static game-bus listeners of each fix whose target mod is loaded, when the mod is
 * constructed.
 */
package com.veldara.mysticmonstrosityfixes;

import com.veldara.mysticmonstrosityfixes.atlasviewer.AtlasViewerMipScreenEvents;
import com.veldara.mysticmonstrosityfixes.itemcollectors.ItemCollectorsInstantPickupFix;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mod's entry point: registers the game event listeners of the fixes whose mods are loaded.
 */
@Mod(MysticMonstrosityFixes.MOD_ID)
public final class MysticMonstrosityFixes {
	public static final String MOD_ID = "mysticmonstrosityfixes";

	public MysticMonstrosityFixes(IEventBus modEventBus, ModContainer container) {
		// Each listener class names its mod's classes, so it is registered only while that mod is
		// loaded.
		if (ModList.get().isLoaded("itemcollectors")) {
			NeoForge.EVENT_BUS.register(ItemCollectorsInstantPickupFix.class);
		}
		// The Atlas Viewer listener is also limited to the client distribution, so a dedicated
		// server never registers it.
		if (FMLEnvironment.dist.isClient() && ModList.get().isLoaded("atlasviewer")) {
			NeoForge.EVENT_BUS.register(AtlasViewerMipScreenEvents.class);
		}
		// One registration serves both tooltip rewrites, and ItemTooltipLines checks each mod
		// again on every event.
		if (ModList.get().isLoaded(ItemTooltipLines.APOTHIC_ATTRIBUTES)
				|| ModList.get().isLoaded(ItemTooltipLines.EVERLASTING_ABILITIES)) {
			NeoForge.EVENT_BUS.register(ItemTooltipLines.class);
		}
	}
}
