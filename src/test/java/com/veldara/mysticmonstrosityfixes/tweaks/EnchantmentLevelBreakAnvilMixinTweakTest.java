package com.veldara.mysticmonstrosityfixes.tweaks;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.inventory.AnvilMenu;

import org.junit.jupiter.api.Test;

import stubs.host.Loader;

class EnchantmentLevelBreakAnvilMixinTweakTest {
    @Test
    void anvilKeepsTheGamesLevelRule() {
        // Enchantment Level Break's mixin would join two level 5 books into level 6.
        assertEquals(5, new AnvilMenu().combineLevels(5, 5, 5));
        assertTrue(Loader.appliedMixins(AnvilMenu.class.getName()).isEmpty());
    }
}
