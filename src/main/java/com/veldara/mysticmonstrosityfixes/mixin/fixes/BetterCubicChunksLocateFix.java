/*
 * After findClosestBiome3d returns, moves a result whose Y is outside 0..127 onto a terrain
 * surface, found by sampling the final density function. This applies only on a server level and
 * only when the layer at that Y is multi-noise. It first tries the found column. If the biome at
 * that surface no longer matches, it walks a square spiral of columns 64 blocks apart, keeping the
 * first surface whose biome still matches. Any runtime or linkage failure keeps the original
 * result.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.mojang.datafixers.util.Pair;

import dev.fallingcloud.bettercubicchunks.worldgen.LayeredBiomeSource;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.RandomState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.fallingcloud.bettercubicchunks.worldgen.LayeredBiomeSource", remap = false)
public class BetterCubicChunksLocateFix {
    /**
     * SEARCH_RADIUS caps the spiral's block radius, and SEARCH_STEP spaces the spiral columns.
     * VERTICAL_STEP is the coarse stride of the density scan, and MAX_TERRAIN_CHECKS limits how
     * many surface scans one call may run.
     */
    private static final int SEARCH_RADIUS = 2048;
    private static final int SEARCH_STEP = 64;
    private static final int VERTICAL_STEP = 8;
    private static final int MAX_TERRAIN_CHECKS = 96;

    /**
     * Moves a located biome outside Y 0..127 onto a terrain surface. The found column is tried first;
     * otherwise nearby columns are searched in a spiral for a matching biome on a terrain surface.
     */
    @Inject(method = "findClosestBiome3d", at = @At("RETURN"), cancellable = true, remap = false)
    private void mysticmonstrosityfixes$snapLocateToTerrain(
            BlockPos pos,
            int radius,
            int horizontalStep,
            int verticalStep,
            Predicate<Holder<Biome>> predicate,
            Climate.Sampler sampler,
            LevelReader level,
            CallbackInfoReturnable<Pair<BlockPos, Holder<Biome>>> callback
    ) {
        Pair<BlockPos, Holder<Biome>> result = callback.getReturnValue();
        // A null result or a non-server level keeps the result as found.
        if (result == null || !(level instanceof ServerLevel server)) {
            return;
        }

        BlockPos found = result.getFirst();
        int y = found.getY();
        // Results in the ordinary 0..127 range are kept as found.
        if (y >= 0 && y < 128) {
            return;
        }

        LayeredBiomeSource self = (LayeredBiomeSource) (Object) this;
        // The layer is chosen by the original Y, and its bounds limit the surface scan below.
        LayeredBiomeSource.Layer layer = self.layerFor(y);
        // Only multi-noise layers are snapped to terrain.
        if (!(layer.source() instanceof MultiNoiseBiomeSource)) {
            return;
        }

        try {
            RandomState randomState = server.getChunkSource().randomState();
            DensityFunction density = randomState.router().finalDensity();
            // The scan range stays one block inside the layer's bounds. It also stays at least one
            // block above the build floor and two below the build ceiling.
            int minY = Math.max(layer.minY() + 1, level.getMinBuildHeight() + 1);
            int maxY = Math.min(layer.maxY() - 1, level.getMaxBuildHeight() - 2);
            // High layers are scanned no higher than Y 3584.
            if (y >= 2048) {
                maxY = Math.min(maxY, 3584);
            }
            Terrain foundTerrain = terrainAt(density, found.getX(), found.getZ(), minY, maxY);
            if (foundTerrain != null) {
                // Prefer the found column if the biome still matches at its surface.
                Holder<Biome> exactBiome = self.getNoiseBiome(
                        QuartPos.fromBlock(found.getX()),
                        QuartPos.fromBlock(foundTerrain.y()),
                        QuartPos.fromBlock(found.getZ()),
                        sampler
                );
                if (predicate.test(exactBiome)) {
                    // The original biome holder is kept here, not the one sampled at the surface.
                    callback.setReturnValue(Pair.of(
                            new BlockPos(found.getX(), foundTerrain.y(), found.getZ()),
                            result.getSecond()
                    ));
                    return;
                }
            }

            // Converts the radius into spiral rings, always at least one. For example, a radius of
            // 6400 is capped to 2048, which gives 32 rings, while a radius of 50 gives 0, which is
            // raised to 1.
            int steps = Math.max(1, Math.min(radius, SEARCH_RADIUS) / SEARCH_STEP);
            int checks = 0;
            for (BlockPos offset : BlockPos.spiralAround(BlockPos.ZERO, steps, Direction.EAST, Direction.SOUTH)) {
                int x = found.getX() + offset.getX() * SEARCH_STEP;
                int z = found.getZ() + offset.getZ() * SEARCH_STEP;
                // The biome is tested at the original Y first, as a cheap filter before the costly
                // density scan.
                Holder<Biome> biome = self.getNoiseBiome(
                        QuartPos.fromBlock(x),
                        QuartPos.fromBlock(y),
                        QuartPos.fromBlock(z),
                        sampler
                );
                if (!predicate.test(biome)) {
                    continue;
                }
                // Only biome matches count. On the 97th match the search gives up and the original
                // result stays.
                if (++checks > MAX_TERRAIN_CHECKS) {
                    return;
                }
                Terrain terrain = terrainAt(density, x, z, minY, maxY);
                if (terrain != null) {
                    BlockPos adjusted = new BlockPos(x, terrain.y(), z);
                    Holder<Biome> adjustedBiome = self.getNoiseBiome(
                            QuartPos.fromBlock(x),
                            QuartPos.fromBlock(terrain.y()),
                            QuartPos.fromBlock(z),
                            sampler
                    );
                    if (predicate.test(adjustedBiome)) {
                        // Unlike the found-column case, this returns the biome sampled at the
                        // surface.
                        callback.setReturnValue(Pair.of(adjusted, adjustedBiome));
                        return;
                    }
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            // On failure the original result is kept.
        }
    }

    /**
     * Descends from maxY in strides of 8 until density is positive (solid). It then searches
     * downward from min(candidate + 8, maxY + 1) to candidate - 8 for a solid block with non-solid
     * above, and returns the Y just above it. For example, with maxY 200 and 192 solid, the search
     * runs from 200 to 184, and if 195 is solid and 196 is not, it returns 196. If that window has
     * no transition, the coarse descent continues lower, and null means no surface was found in
     * range.
     */
    private static Terrain terrainAt(DensityFunction density, int x, int z, int minY, int maxY) {
        for (int candidate = maxY; candidate >= minY; candidate -= VERTICAL_STEP) {
            // Density at or below zero counts as air.
            if (density.compute(new DensityFunction.SinglePointContext(x, candidate, z)) <= 0.0) {
                continue;
            }
            int top = Math.min(candidate + VERTICAL_STEP, maxY + 1);
            // Require an actual terrain-to-air transition, including one at the region's ceiling.
            for (int refine = top; refine >= candidate - VERTICAL_STEP && refine >= minY; refine--) {
                if (density.compute(new DensityFunction.SinglePointContext(x, refine, z)) > 0.0
                        && density.compute(new DensityFunction.SinglePointContext(x, refine + 1, z)) <= 0.0) {
                    return new Terrain(refine + 1);
                }
            }
        }
        return null;
    }

    /**
     * Holds the first non-solid Y above the surface.
     */
    private record Terrain(int y) {}
}
