/*
 * Replaces WorldGenRegion.getHeight for cube generation regions that have no band and whose
 * section window lies wholly outside sections 0..127. For those, it scans the region's own blocks
 * from top to bottom and caches the result per region, column and heightmap type. The setBlock
 * hook drops a column's cached heights before any write, so the next query scans again. Every
 * other region returns without setting a value, so the normal height lookup runs. The outer map is
 * shared and synchronized, but each region's inner map is a plain fastutil map.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import dev.fallingcloud.bettercubicchunks.server.gen.CubeGenRegion;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldGenRegion.class)
public class BetterCubicChunksHeightmapFix {
    /**
     * Marks a slot that has not been computed yet. Each column's array has one slot per
     * Heightmap.Types ordinal.
     */
    private static final int UNKNOWN = Integer.MIN_VALUE;
    private static final int TYPES = Heightmap.Types.values().length;
    /**
     * Per-region cache of computed heights, keyed by column. Weak keys let a discarded
     * {@link WorldGenRegion} drop its cache.
     */
    private static final Map<WorldGenRegion, Long2ObjectOpenHashMap<int[]>> HEIGHTS =
            Collections.synchronizedMap(new WeakHashMap<>());

    @Inject(
            method = "getHeight",
            at = @At("HEAD"),
            cancellable = true
    )
    private void mysticmonstrosityfixes$cubeHeight(
            Heightmap.Types type,
            int x,
            int z,
            CallbackInfoReturnable<Integer> callback
    ) {
        if (!((Object) this instanceof CubeGenRegion region) || region.band() != null) {
            return;
        }

        int minSection = region.window().minSectionY();
        int maxSection = region.window().maxSectionY();
        // Regions entirely outside sections 0..127 get their height from a scan of the region's own blocks.
        if (minSection >= 128 || maxSection < 0) {
            int[] heights = heights(region, x, z);
            int slot = type.ordinal();
            int cached = heights[slot];
            if (cached != UNKNOWN) {
                callback.setReturnValue(cached);
                return;
            }

            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // Converts section indices to block bounds. For example, sections 128..130 give Y
            // 2048..2095.
            int minY = minSection << 4;
            int maxY = (maxSection << 4) + 15;
            // If no surface is found, the result stays at the window's floor.
            int result = minY;
            for (int y = maxY; y >= minY; y--) {
                BlockState state = region.getBlockState(pos.set(x, y, z));
                if (type.isOpaque().test(state)) {
                    // At y = maxY this reads one block above the window.
                    BlockState above = region.getBlockState(pos.set(x, y + 1, z));
                    // A surface needs an opaque block with a non-opaque block above; the height
                    // reported is one above that block.
                    if (!type.isOpaque().test(above)) {
                        result = y + 1;
                        break;
                    }
                }
            }

            // The value stays cached until setBlock drops this column.
            heights[slot] = result;
            callback.setReturnValue(result);
        }
    }

    @Inject(
            method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("HEAD")
    )
    private void mysticmonstrosityfixes$forgetWrittenColumn(
            BlockPos pos,
            BlockState state,
            int flags,
            int recursionLeft,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Only looks the map up, so a write never creates a cache. The hook runs for every
        // WorldGenRegion, but only regions that were queried before have entries to drop.
        Long2ObjectOpenHashMap<int[]> region = HEIGHTS.get((WorldGenRegion) (Object) this);
        if (region != null) {
            region.remove(columnKey(pos.getX(), pos.getZ()));
        }
    }

    private static int[] heights(CubeGenRegion region, int x, int z) {
        // computeIfAbsent runs under the synchronized map's lock. The returned inner map is used
        // without locking.
        Long2ObjectOpenHashMap<int[]> map = HEIGHTS.computeIfAbsent(region, ignored -> new Long2ObjectOpenHashMap<>());
        long key = columnKey(x, z);
        int[] heights = map.get(key);
        if (heights == null) {
            heights = new int[TYPES];
            Arrays.fill(heights, UNKNOWN);
            map.put(key, heights);
        }
        return heights;
    }

    private static long columnKey(int x, int z) {
        // Puts x in the high 32 bits and z in the low 32. The mask stops z's sign bits from
        // overwriting x: x = 1, z = -1 gives 0x00000001FFFFFFFF.
        return ((long) x << 32) ^ ((long) z & 0xFFFFFFFFL);
    }
}
