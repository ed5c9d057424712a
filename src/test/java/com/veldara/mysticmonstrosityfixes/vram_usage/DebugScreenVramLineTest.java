/*
 * Checks that the VRAM debug-line mixin is applied to the system information list but leaves the
 * list unchanged when VramUsage gives no reading.
 */
package com.veldara.mysticmonstrosityfixes.vram_usage;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;

import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.junit.jupiter.api.Test;

import stubs.host.Loader;

class DebugScreenVramLineTest {
    @Test
    void debugListUnchangedWithoutAReading() {
        // On a machine that gives a reading, the test is skipped rather than failed.
        assumeTrue(VramUsage.debugLine() == null, "this machine gives a VRAM reading");
        List<String> lines = new DebugScreenOverlay().getSystemInformation();
        // The fix ran on the list (no reading, so it leaves it as the game built it).
        assertTrue(Loader.appliedMixins(DebugScreenOverlay.class.getName()).stream().anyMatch(m -> m.contains("DebugScreenVramLineFix")));
        // Five lines, with Allocated: third and an empty fourth line, means no VRAM line was
        // added.
        assertEquals(5, lines.size());
        assertTrue(lines.get(2).startsWith("Allocated:"));
        assertEquals("", lines.get(3));
    }
}
