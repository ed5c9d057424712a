/*
 * Builds DirectoryLister sources and reads their private sourcePath back by reflection. Only a
 * source for the entity folder, with or without a trailing slash, is narrowed to its shield
 * subfolder.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import net.minecraft.client.renderer.texture.atlas.sources.DirectoryLister;

import org.junit.jupiter.api.Test;

class SpartanShieldsAtlasSourceTest {
	private static String listed(String sourcePath) throws ReflectiveOperationException {
		Field field = DirectoryLister.class.getDeclaredField("sourcePath");
		field.setAccessible(true);
		return (String) field.get(new DirectoryLister(sourcePath, "entity/"));
	}

	@Test
	void entityFolderNarrowsToShields() throws ReflectiveOperationException {
		assertEquals("entity/shield", listed("entity"));
		assertEquals("entity/shield/", listed("entity/"));
		// Any other folder passes through unchanged.
		assertEquals("block", listed("block"));
	}
}
