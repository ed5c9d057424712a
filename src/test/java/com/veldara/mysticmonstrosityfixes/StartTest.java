/*
 * Checks the mod as the host starts it with no options file. A posted join event must reach its
 * listeners: a dropped item goes straight into a collector's chest. The default mixin configs must
 * apply, the experimental boot cache mixin must not, but its accessor must. MixinSquared's
 * ServiceLoader lookup must find exactly the two canceller providers.
 */
package com.veldara.mysticmonstrosityfixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bawnorton.mixinsquared.api.MixinCanceller;
import com.supermartijn642.itemcollectors.CollectorBlockEntity;
import com.veldara.mysticmonstrosityfixes.compat.ItemCollectorsInstantPickupTest.Bin;

import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import stubs.host.Loader;

class StartTest {
	/**
	 * Matches on contains rather than a suffix, so a query can include the config prefix, such as
	 * "fixes.mixins.json:", to check which config a mixin came from.
	 */
	private static boolean applied(String target, String mixin) throws ClassNotFoundException {
		Class.forName(target);
		return Loader.appliedMixins(target).stream().anyMatch(name -> name.contains(mixin));
	}

	@Test
	void hostStartsTheModWithItsListenersMixinsAndCancellers() throws ClassNotFoundException {
		// The mod registered its listeners when the host constructed it: a posted join event reaches one.
		ServerLevel level = new ServerLevel(null, Level.OVERWORLD, -64, 384, null, null);
		// The chest sits directly under the collector placed at y 64 and holds up to 64, far more
		// than the 3 items dropped.
		Bin chest = new Bin(new BlockPos(0, 63, 0), 64);
		level.setBlockEntity(chest);
		level.setBlockEntity(new CollectorBlockEntity(null, new BlockPos(0, 64, 0), null, () -> 4, () -> false));
		// addFreshEntity returns false because the whole stack of 3 went into the chest, so the
		// item entity never joined the level.
		assertFalse(level.addFreshEntity(new ItemEntity(level, 0, 64, 0, new ItemStack(new Item(), 3))));
		assertEquals(3, chest.stored);

		// Both mixin configs that are on by default loaded; the experimental boot cache stays off without its option,
		// while its accessor, which changes no behaviour, applies.
		assertTrue(applied("net.minecraft.world.entity.ExperienceOrb", "fixes.mixins.json:ExperienceOrbSingleAwardFix"));
		assertTrue(applied("org.cyclops.everlastingabilities.api.capability.DefaultMutableAbilityStore",
				"tweaks.mixins.json:EverlastingAbilitiesUncapTweak"));
		assertFalse(applied("net.minecraft.server.packs.PathPackResources", "BootResourceCacheMixin"));
		assertTrue(applied("net.minecraft.server.packs.PathPackResources", "PathPackResourcesAccessor"));

		// MixinSquared finds both cancellers.
		Set<String> cancellers = ServiceLoader.load(MixinCanceller.class).stream()
				.map(provider -> provider.type().getSimpleName()).collect(Collectors.toSet());
		// Set equality fails on an extra provider as well as on a missing one.
		assertEquals(Set.of("BetterCubicChunksC2meCanceller", "BetterCubicChunksModernFixCanceller"), cancellers);
	}
}
