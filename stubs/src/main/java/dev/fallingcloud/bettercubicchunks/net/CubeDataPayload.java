// Stand-in for Better Cubic Chunks' CubeDataPayload: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.lighting.LevelLightEngine;

public record CubeDataPayload(
        ResourceKey<Level> dimension,
        long cubeKey,
        LevelChunkSection sectionData,
        Optional<byte[]> skyLight,
        Optional<byte[]> blockLight,
        List<BlockPos> blockEntities,
        int absentNeighbours) {
    // Light comes from what the engine holds for the cube; a cube it has no layer for gets none.
    public static CubeDataPayload of(LevelChunk chunk, int sectionIndex, LevelLightEngine lightEngine, int absentNeighbours) {
        int sectionY = chunk.getSectionYFromSectionIndex(sectionIndex);
        SectionPos cube = SectionPos.of(chunk.getPos(), sectionY);
        DataLayer sky = lightEngine.getLayerListener(LightLayer.SKY).getDataLayerData(cube);
        DataLayer block = lightEngine.getLayerListener(LightLayer.BLOCK).getDataLayerData(cube);
        List<BlockPos> blockEntities = new ArrayList<>();
        for (BlockPos pos : chunk.getBlockEntities().keySet()) {
            if (SectionPos.blockToSectionCoord(pos.getY()) == sectionY) {
                blockEntities.add(pos);
            }
        }
        return new CubeDataPayload(chunk.getLevel().dimension(), cube.asLong(), chunk.getSections()[sectionIndex],
                Optional.ofNullable(sky).map(DataLayer::getData), Optional.ofNullable(block).map(DataLayer::getData),
                blockEntities, absentNeighbours);
    }
}
