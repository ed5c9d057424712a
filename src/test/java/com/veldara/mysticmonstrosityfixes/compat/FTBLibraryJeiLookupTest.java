/*
 * Checks the clickable-ingredient lookup: it answers empty while the static runtime is null and
 * forwards the coordinates once one is set, 3 + 4 giving 7.0. The finally block resets the shared
 * static so other tests see it unset.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ftb.mods.ftblibrary.integration.JEIIntegration;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class FTBLibraryJeiLookupTest {
	@Test
	void answersEmptyUntilJeiIsReady() {
		JEIIntegration integration = new JEIIntegration();
		assertEquals(Optional.empty(), integration.getClickableIngredientUnderMouse(3, 4));
		JEIIntegration.runtime = (x, y) -> Optional.of(x + y);
		try {
			assertEquals(Optional.of(7.0), integration.getClickableIngredientUnderMouse(3, 4));
		} finally {
			JEIIntegration.runtime = null;
		}
	}
}
