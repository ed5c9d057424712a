/*
 * After CubeDataPayload.of builds a payload whose sky light is absent or empty, builds a sky layer
 * for that section and returns a copy of the payload that carries it. All other payload fields are
 * copied unchanged. Each column's light start comes from the column state's occlusion height. When
 * the state is null or that height is unknown, it falls back to the chunk's sky-light sources,
 * then to the minimum build height. Only full-brightness values of 15 are written, with no
 * attenuation.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import dev.fallingcloud.bettercubicchunks.chunk.CubicColumnState;
import dev.fallingcloud.bettercubicchunks.chunk.ICubicColumn;
import dev.fallingcloud.bettercubicchunks.net.CubeDataPayload;

import java.util.Optional;

import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.lighting.ChunkSkyLightSources;
import net.minecraft.world.level.lighting.LevelLightEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.fallingcloud.bettercubicchunks.net.CubeDataPayload", remap = false)
public class BetterCubicChunksLightPayloadFix {
    /**
     * When a cube payload carries no sky light, builds a sky layer for the section from the column's
     * occlusion heights, or from its sky-light sources when those are unknown.
     */
    @Inject(method = "of", at = @At("RETURN"), cancellable = true, remap = false)
    private static void mysticmonstrosityfixes$addMissingSkyLight(
            LevelChunk chunk,
            int sectionIndex,
            LevelLightEngine lightEngine,
            int absentNeighbours,
            CallbackInfoReturnable<CubeDataPayload> callback
    ) {
        CubeDataPayload payload = callback.getReturnValue();
        // Both Optional.empty and a zero-length array count as missing. Only a non-empty array
        // keeps the payload as built.
        if (payload == null || payload.skyLight().map(bytes -> bytes.length > 0).orElse(false)) {
            return;
        }
        LevelChunkSection section = chunk.getSections()[sectionIndex];
        if (section == null) {
            return;
        }

        // The cast needs the chunk to implement ICubicColumn. The state may still be null, which
        // is handled per column below.
        CubicColumnState state = ((ICubicColumn) chunk).bcc$state();
        int sectionY = chunk.getSectionYFromSectionIndex(sectionIndex);
        int baseY = sectionY << 4;
        ChunkSkyLightSources sources = chunk.getSkyLightSources();
        int minY = chunk.getMinBuildHeight();
        DataLayer layer = new DataLayer();
        int filled = 0;
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int top = state == null ? Integer.MIN_VALUE : state.occlusionHeight(x, z);
                if (top != Integer.MIN_VALUE) {
                    // The occluder is above this section's top, so the whole column stays dark
                    // here.
                    if (top > baseY + 15) continue;
                    // The occluder is at or below the section floor, so the column is fully lit.
                    // For example, with baseY 64 and top 60, all 16 cells are set.
                    if (top <= baseY) {
                        for (int y = 0; y < 16; y++) {
                            layer.set(x, y, z, 15);
                            filled++;
                        }
                        continue;
                    }
                } else {
                    top = sources.getLowestSourceY(x, z);
                    if (top == Integer.MIN_VALUE) top = minY;
                }
                // Finds the highest occluding block inside this section, or -1 if there is none.
                int highest = -1;
                for (int y = 15; y >= 0; y--) {
                    if (section.getBlockState(x, y, z).canOcclude()) {
                        highest = y;
                        break;
                    }
                }
                // Light starts above both the occlusion height and the local occluder. For
                // example, baseY 64, top 70 and highest 9 give from = max(70, 74) = 74, so cells
                // 10..15 are lit. A fallback top far below the section clamps to cell 0.
                int from = Math.max(top, baseY + highest + 1);
                for (int y = Math.max(0, from - baseY); y < 16; y++) {
                    layer.set(x, y, z, 15);
                    filled++;
                }
            }
        }
        // When no cell is lit, a zero-length array is sent instead of an all-zero layer.
        byte[] data = filled == 0 ? new byte[0] : layer.getData();
        callback.setReturnValue(new CubeDataPayload(
                payload.dimension(),
                payload.cubeKey(),
                payload.sectionData(),
                Optional.of(data),
                payload.blockLight(),
                payload.blockEntities(),
                payload.absentNeighbours()
        ));
    }
}
