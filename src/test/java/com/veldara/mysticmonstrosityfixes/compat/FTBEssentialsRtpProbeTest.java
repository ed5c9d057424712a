/*
 * Checks the random-teleport position finder against a level whose chunk generator reports a fixed
 * surface height. On an unloaded column it must answer from the generator without loading the
 * chunk. On a loaded column it must read the placed blocks. With a generator deeper than 8192 it
 * must ask for heights within a range around sea level.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.ftb.mods.ftbessentials.commands.groups.TeleportingCommands;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import org.junit.jupiter.api.Test;

class FTBEssentialsRtpProbeTest {
	/** Terrain from minY up to the surface, cut at the top of the height range it is asked for. */
	private static ServerLevel level(int surface, int genDepth) {
		return new ServerLevel(null, Level.OVERWORLD, -64, 384, new ChunkGenerator() {
			@Override
			public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
				// Clamping to the height accessor's top lets the test see which range the finder
				// passed in.
				return Math.min(surface, heights.getMaxBuildHeight());
			}

			@Override
			public int getGenDepth() {
				return genDepth;
			}

			@Override
			public int getMinY() {
				return -64;
			}
		}, null);
	}

	private static int probe(ServerLevel level, BlockPos pos) {
		// A fixed seed keeps the random part of the search repeatable.
		return TeleportingCommands.findBlockPos(level, pos, 0, RandomSource.create(1)).getY();
	}

	@Test
	void probesUnloadedColumnsWithoutLoadingThem() {
		BlockPos unloaded = new BlockPos(100, 64, 100);
		ServerLevel level = level(90, 384);
		assertEquals(90, probe(level, unloaded));
		// The column is still unloaded after the probe.
		assertFalse(level.hasChunkAt(unloaded));

		BlockPos loaded = new BlockPos(0, 64, 0);
		level.setBlock(loaded.atY(70), Blocks.STONE.defaultBlockState(), 3);
		// The result is 71, one above the stone placed at 70.
		assertEquals(71, probe(level, loaded));

		// Deeper than 8192 the generator is asked within sea level -2048..+4096, not the level's own -64..320.
		assertEquals(63 + 4096, probe(level(5000, 16384), unloaded));
	}
}
