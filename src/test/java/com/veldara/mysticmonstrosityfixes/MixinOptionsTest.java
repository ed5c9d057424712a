/*
 * Runs against an options file that sets mixin keys at different depths, and checks how they
 * resolve. A general key turns the single-award orb fix off while a more specific key keeps the
 * persistence fix on. A value that cannot be read changes nothing, and setting the boot-cache
 * option applies that mixin. MysticMixinConfig.isEnabled is then probed directly for its boundary
 * rules and its experimental default.
 */
package com.veldara.mysticmonstrosityfixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import stubs.host.Loader;

/** Runs in its own JVM over src/test/resources/options-game, whose options file the host reads at start. */
@Tag("options-game")
class MixinOptionsTest {
	/**
	 * Loading the target class first triggers mixin application; the match wants ":" + mixin + "
	 * from mod (unknown)" at the end, so only a whole mixin name matches, not a longer name that
	 * ends with it.
	 */
	private static boolean applied(String target, String mixin) throws ClassNotFoundException {
		Class.forName(target);
		return Loader.appliedMixins(target).stream().anyMatch(name -> name.endsWith(":" + mixin + " from mod (unknown)"));
	}

	@Test
	void optionsFileSwitchesMixinsByTheirMostSpecificKey() throws ClassNotFoundException {
		// mixin.fixes.experience_orb=false turns the single-award fix off, so the game splits the award again...
		ServerLevel level = new ServerLevel(null, Level.OVERWORLD, -64, 384, null, null);
		ExperienceOrb.award(level, new Vec3(0, 64, 0), 37);
		// With the single-award fix off, 37 experience is split into several orbs, so more than
		// one entity exists.
		assertTrue(level.getAllEntities().size() > 1);
		// ...while the more specific mixin.fixes.experience_orb_value_persistence=true keeps that fix on.
		ExperienceOrb orb = new ExperienceOrb(level, 0, 64, 0, 40000);
		CompoundTag tag = new CompoundTag();
		orb.addAdditionalSaveData(tag);
		orb.readAdditionalSaveData(tag);
		// 40000 surviving a save and load round trip shows the value-persistence fix is still
		// applied.
		assertEquals(40000, orb.value);

		// mixin.fixes.living=maybe is unreadable, so it sets nothing; the boot cache is on because its option is set.
		assertTrue(applied("net.minecraft.world.entity.LivingEntity", "LivingEntityRemoveAllEffectsCMEFix"));
		assertTrue(applied("net.minecraft.server.packs.PathPackResources", "BootResourceCacheMixin"));

		// A key decides only at a '.' or '_' boundary; experimental options are off unless set.
		assertFalse(MysticMixinConfig.isEnabled("mixin.fixes.experience_orb.other"));
		// "experience_orbit" continues with a letter, so experience_orb does not decide it and it
		// keeps the default of on.
		assertTrue(MysticMixinConfig.isEnabled("mixin.fixes.experience_orbit"));
		// No experimental key is set in the file, so this one reads off.
		assertFalse(MysticMixinConfig.isEnabled("mixin.experimental.other"));
	}
}
