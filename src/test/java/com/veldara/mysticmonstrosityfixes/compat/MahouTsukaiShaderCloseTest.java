/*
 * Checks that closing a ClipShaderInstance does not throw.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

import stepsword.mahoutsukai.render.shader.ClipShaderInstance;

class MahouTsukaiShaderCloseTest {
	@Test
	void clipShaderClosesItsUniformOnce() {
		assertDoesNotThrow(new ClipShaderInstance()::close);
	}
}
