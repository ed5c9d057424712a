/*
 * Before CubeApplier.scanSkyLight handles a section, fills in a sky layer when the light engine
 * has none, or only an empty one, and the section holds non-air blocks. Each column's light start
 * comes from the state's occlusion height, else the column's sky-light sources, else the minimum
 * build height, and lit cells get full brightness 15. If any cell is lit, the layer is queued and
 * the first lit cell's packed position is passed to the batch's check. The original method always
 * runs afterwards, since nothing is cancelled.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import dev.fallingcloud.bettercubicchunks.chunk.CubicColumnState;
import dev.fallingcloud.bettercubicchunks.server.light.CubeLightBatch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.lighting.ChunkSkyLightSources;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.fallingcloud.bettercubicchunks.server.CubeApplier", remap = false)
public class BetterCubicChunksSkyLightFallbackFix {
    /**
     * The applier's own light engine, used here both to read the existing layer and to queue the
     * new one.
     */
    @Shadow
    private ThreadedLevelLightEngine lightEngine;

    /**
     * When a non-empty section has no sky layer yet, queues a sky layer built from the column's
     * occlusion heights, or from its sky-light sources when those are unknown. Existing non-empty
     * layers are left alone.
     */
    @Inject(method = "scanSkyLight", at = @At("HEAD"), remap = false)
    private void mysticmonstrosityfixes$fillMissingSkyLayer(
            LevelChunk column,
            CubicColumnState state,
            int index,
            CubeLightBatch batch,
            CallbackInfo callback
    ) {
        int sectionY = state.sectionYOfIndex(index);
        SectionPos sectionPos = SectionPos.of(column.getPos(), sectionY);
        DataLayer existing = lightEngine.getLayerListener(LightLayer.SKY).getDataLayerData(sectionPos);
        if (existing != null && !existing.isEmpty()) return;
        LevelChunkSection section = column.getSections()[index];
        if (section == null || section.hasOnlyAir()) return;

        ChunkSkyLightSources sources = column.getSkyLightSources();
        int baseY = sectionY << 4;
        int minY = column.getMinBuildHeight();
        DataLayer layer = new DataLayer();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Holds the packed world position of the first lit cell. The MIN_VALUE sentinel means no
        // cell has been lit yet.
        long check = Long.MIN_VALUE;
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int globalTop = state.occlusionHeight(x, z);
                // Columns whose occluder is above the section top have no branch and stay dark.
                if (globalTop == Integer.MIN_VALUE || globalTop <= baseY + 15) {
                    // The occluder is at or below the section floor, so all 16 cells of the column
                    // are lit.
                    if (globalTop != Integer.MIN_VALUE && globalTop <= baseY) {
                        for (int y = 0; y < 16; y++) {
                            layer.set(x, y, z, 15);
                            if (check == Long.MIN_VALUE) {
                                // World coordinates are the chunk's block origin plus the local x
                                // and z.
                                check = pos.set(SectionPos.sectionToBlockCoord(column.getPos().x) + x, baseY + y,
                                        SectionPos.sectionToBlockCoord(column.getPos().z) + z).asLong();
                            }
                        }
                        continue;
                    }
                    // Unlike the payload path, a known occlusion height inside the section is used
                    // directly as the source here.
                    int source = globalTop != Integer.MIN_VALUE ? globalTop : sources.getLowestSourceY(x, z);
                    if (source == Integer.MIN_VALUE) source = minY;
                    int highest = -1;
                    for (int y = 15; y >= 0; y--) {
                        if (section.getBlockState(x, y, z).canOcclude()) {
                            highest = y;
                            break;
                        }
                    }
                    int fillFrom = Math.max(source, baseY + highest + 1);
                    // The start can lie above the section, for example when a fallback source is
                    // higher. In that case the column gets no light.
                    if (fillFrom > baseY + 15) continue;
                    for (int y = Math.max(0, fillFrom - baseY); y < 16; y++) {
                        layer.set(x, y, z, 15);
                        if (check == Long.MIN_VALUE) {
                            check = pos.set(SectionPos.sectionToBlockCoord(column.getPos().x) + x, baseY + y,
                                    SectionPos.sectionToBlockCoord(column.getPos().z) + z).asLong();
                        }
                    }
                }
            }
        }
        // When nothing was lit, nothing is queued and scanSkyLight continues with the engine's
        // current state.
        if (check != Long.MIN_VALUE) {
            lightEngine.queueSectionData(LightLayer.SKY, sectionPos, layer);
            batch.check(check);
        }
    }
}
