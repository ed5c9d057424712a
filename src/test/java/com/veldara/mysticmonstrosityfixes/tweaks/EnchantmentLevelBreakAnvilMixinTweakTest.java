/*
 * Checks that Enchantment Level Break's anvil mixin is kept off AnvilMenu. It also checks that
 * MixinConfigAccess.removeMixinClass matches a full class name by putting the config's mixin
 * package in front of each entry.
 */
package com.veldara.mysticmonstrosityfixes.tweaks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.veldara.mysticmonstrosityfixes.mixin.MixinConfigAccess;

import net.minecraft.world.inventory.AnvilMenu;

import org.junit.jupiter.api.Test;

import stubs.host.Loader;

class EnchantmentLevelBreakAnvilMixinTweakTest {
    @Test
    void anvilKeepsTheGamesLevelRule() {
        // Enchantment Level Break's mixin would join two level 5 books into level 6.
        assertEquals(5, new AnvilMenu().combineLevels(5, 5, 5));
        // The loader must list no mixin applied to AnvilMenu.
        assertTrue(Loader.appliedMixins(AnvilMenu.class.getName()).isEmpty());
    }

    @Test
    void removingAMixinClassKeepsTheSameSimpleNameElsewhere() {
        // A config as Mixin holds it: entries relative to its package.
        var config = new Object() {
            final List<String> mixinClasses = new ArrayList<>(List.of("fixes.Anvil", "tweaks.Anvil", "Anvil"));

            String getMixinPackage() {
                return "mod.mixin.";
            }
        };
        // Only the entry that gives mod.mixin.fixes.Anvil with the package in front is removed. A
        // name from another package removes nothing and returns false, and entries with the same
        // simple name remain.
        assertTrue(MixinConfigAccess.removeMixinClass(config, "mod.mixin.fixes.Anvil"));
        assertFalse(MixinConfigAccess.removeMixinClass(config, "other.fixes.Anvil"));
        assertEquals(List.of("tweaks.Anvil", "Anvil"), config.mixinClasses);
    }
}
