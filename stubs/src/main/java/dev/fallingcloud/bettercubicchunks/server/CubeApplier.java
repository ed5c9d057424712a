// Stand-in for Better Cubic Chunks' CubeApplier: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.server;

import dev.fallingcloud.bettercubicchunks.chunk.CubicColumnState;
import dev.fallingcloud.bettercubicchunks.server.light.CubeLightBatch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.chunk.LevelChunk;

public class CubeApplier {
    private ThreadedLevelLightEngine lightEngine;

    public CubeApplier(ThreadedLevelLightEngine lightEngine) {
        this.lightEngine = lightEngine;
    }

    // An applied cube whose sky layer is known gets its origin checked; others are left to the engine.
    public void scanSkyLight(LevelChunk column, CubicColumnState state, int index, CubeLightBatch batch) {
        SectionPos cube = SectionPos.of(column.getPos(), state.sectionYOfIndex(index));
        DataLayer layer = lightEngine.getLayerListener(LightLayer.SKY).getDataLayerData(cube);
        if (layer != null && !layer.isEmpty()) {
            batch.check(new BlockPos(SectionPos.sectionToBlockCoord(cube.x()),
                    SectionPos.sectionToBlockCoord(cube.y()), SectionPos.sectionToBlockCoord(cube.z())).asLong());
        }
    }
}
