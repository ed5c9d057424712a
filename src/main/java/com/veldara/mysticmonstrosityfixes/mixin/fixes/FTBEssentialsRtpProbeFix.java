/*
 * Keeps the random-position search in findBlockPos from loading chunks just to probe surface
 * height. Its getChunkAt calls return null, and its heightmap lookups use the real heightmap only
 * for loaded chunks. Otherwise they use the chunk generator's base height, and if the generator
 * throws, they fall back to loading the chunk. With require 0, a missing call site does not fail.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbessentials.commands.groups.TeleportingCommands", remap = false)
public class FTBEssentialsRtpProbeFix {
	/**
	 * Each getChunkAt in findBlockPos now returns null instead of loading or generating the chunk.
	 */
	@Redirect(method = "findBlockPos", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;getChunkAt(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/chunk/LevelChunk;"), require = 0, remap = false)
	private static LevelChunk mysticmonstrosityfixes$skipProbeChunkLoad(ServerLevel level, BlockPos pos) {
		return null;
	}

	@Redirect(method = "findBlockPos", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;getHeightmapPos(Lnet/minecraft/world/level/levelgen/Heightmap$Types;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/BlockPos;"), require = 0, remap = false)
	private static BlockPos mysticmonstrosityfixes$probeHeightWithoutChunk(ServerLevel level, Heightmap.Types types, BlockPos pos) {
		// A loaded chunk has a real heightmap, so that is used as is.
		if (level.hasChunkAt(pos)) {
			return level.getHeightmapPos(types, pos);
		}

		try {
			ChunkGenerator generator = level.getChunkSource().getGenerator();
			LevelHeightAccessor heightAccessor = mysticmonstrosityfixes$probeHeightAccessor(level, generator);
			// Height computed by the generator for this column without creating the chunk.
			int height = generator.getBaseHeight(pos.getX(), pos.getZ(), types, heightAccessor, level.getChunkSource().randomState());
			return pos.atY(height);
		} catch (RuntimeException ignored) {
			// Fallback: loads the chunk and uses its heightmap, like the unpatched call.
			level.getChunkAt(pos);
			return level.getHeightmapPos(types, pos);
		}
	}

	private static LevelHeightAccessor mysticmonstrosityfixes$probeHeightAccessor(ServerLevel level, ChunkGenerator generator) {
		int genDepth = generator.getGenDepth();
		// Depths up to 8192 use the level's own vertical range.
		if (genDepth <= 8192) {
			return level;
		}

		// For very deep generators the range is limited to 2048 below and 4096 above sea level.
		// For example, with sea level 63, minimum Y -64 and depth 16384, the result is minY -64,
		// maxY 4159 and height 4223.
		int minY = Math.max(generator.getMinY(), level.getSeaLevel() - 2048);
		int maxY = Math.min(generator.getMinY() + genDepth, level.getSeaLevel() + 4096);
		// Falls back to the level if the limited range is empty.
		return maxY > minY ? new ProbeHeightAccessor(minY, maxY - minY) : level;
	}

	/**
	 * Supplies only the minimum build height and the height; the other height queries derive from
	 * these two.
	 */
	private record ProbeHeightAccessor(int minY, int height) implements LevelHeightAccessor {
		@Override
		public int getMinBuildHeight() {
			return minY;
		}

		@Override
		public int getHeight() {
			return height;
		}
	}
}
