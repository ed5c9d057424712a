/*
 * Checks the fine GUI scale: while Client.FINE is nonzero, Client.scale returns it divided by ten
 * in place of a computed scale and records it in the private static applied field, read by
 * reflection. Setting FINE to 0 returns the computed scale and resets applied.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.misanthropy.gui_scale_additions.Client;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class GuiScaleClickTest {
	private static int applied() throws ReflectiveOperationException {
		Field applied = Client.class.getDeclaredField("applied");
		applied.setAccessible(true);
		return applied.getInt(null);
	}

	@Test
	void fineScaleReplacesTheComputedScale() throws ReflectiveOperationException {
		Minecraft minecraft = new Minecraft();
		Client.FINE.set(12);
		try {
			// Auto scale in 854x480 computes 2.
			assertEquals(1.2, Client.scale(minecraft, 2));
			assertEquals(12, applied());

			// Auto scale in 1920x1080 computes 4; 3 is taken as well.
			minecraft.getWindow().setWindowed(1920, 1080);
			assertEquals(1.2, Client.scale(minecraft, 3));
			assertEquals(1.2, Client.scale(minecraft, 4));
			// 2 is neither replaced value at this window size, so it comes back unchanged as 2.0.
			assertEquals(2.0, Client.scale(minecraft, 2));

			Client.FINE.set(0);
			assertEquals(4.0, Client.scale(minecraft, 4));
			// With FINE at 0 the computed 4 passes through and applied falls back to 0.
			assertEquals(0, applied());
		} finally {
			// FINE is static and shared, so it is reset even when an assertion fails.
			Client.FINE.set(0);
		}
	}
}
