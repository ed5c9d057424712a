/*
 * Tests sky light for one 16-block section of a column, derived from the per-column occlusion
 * heights held in CubicColumnState. CubeDataPayload.of builds the sky array sent for a section,
 * and a layer already queued in the light engine takes precedence over the derived one.
 * CubeApplier.scanSkyLight queues that same array into a threaded engine and records positions to
 * recheck in a CubeLightBatch. The last test checks that CubeGenRegion answers heightmap queries
 * from the blocks placed in it.
 */
package com.veldara.mysticmonstrosityfixes.cubic;

import static org.junit.jupiter.api.Assertions.*;

import dev.fallingcloud.bettercubicchunks.chunk.CubicColumnState;
import dev.fallingcloud.bettercubicchunks.net.CubeDataPayload;
import dev.fallingcloud.bettercubicchunks.server.CubeApplier;
import dev.fallingcloud.bettercubicchunks.server.gen.CubeGenRegion;
import dev.fallingcloud.bettercubicchunks.server.light.CubeLightBatch;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import org.junit.jupiter.api.Test;

class CubicLightTest {
    static final BlockState STONE = Blocks.STONE.defaultBlockState();

    // Sections 0..3; occluders at Y 40, except column (5,5) whose height is unknown and whose block at Y 56 is its sky source.
    static LevelChunk chunk() {
        LevelChunk chunk = new LevelChunk(new Level(Level.OVERWORLD, false, 0, 64), new ChunkPos(2, -1));
        CubicColumnState state = new CubicColumnState(0);
        // Index i keeps x in its low four bits and z in the next four, so 0x55 is column (5,5),
        // which gets Integer.MIN_VALUE instead of 40.
        for (int i = 0; i < 256; i++) state.setOcclusionHeight(i & 15, i >> 4, i == 0x55 ? Integer.MIN_VALUE : 40);
        chunk.bcc$setState(state);
        chunk.setBlockState(new BlockPos(3, 44, 3), STONE, false);
        chunk.setBlockState(new BlockPos(5, 56, 5), STONE, false);
        return chunk;
    }

    @Test
    void payloadGetsSkyLightFromOcclusion() {
        LevelChunk chunk = chunk();
        // Section 1 spans Y 16..31, wholly under the occluders at Y 40, so its sky array has
        // length 0. Section 3 spans Y 48..63, above them, and reads full light 15 at its corner.
        assertEquals(0, CubeDataPayload.of(chunk, 1, new LevelLightEngine(), 0).skyLight().orElseThrow().length);
        assertEquals(15, new DataLayer(CubeDataPayload.of(chunk, 3, new LevelLightEngine(), 0).skyLight().orElseThrow()).get(0, 0, 0));
        CubeDataPayload payload = CubeDataPayload.of(chunk, 2, new LevelLightEngine(), 7);
        assertEquals(7, payload.absentNeighbours());
        assertSame(chunk.getSections()[2], payload.sectionData());
        DataLayer sky = new DataLayer(payload.skyLight().orElseThrow());
        // Section 2 spans Y 32..47. Local y 7 is Y 39, just under height 40, and is dark, while y
        // 8 is Y 40 and is lit. Column (3,3) goes dark at local 12, the stone at Y 44, and is lit
        // from 13 up. Column (5,5) is dark at local 15 (Y 47) because its sky source is the stone
        // at Y 56 above it.
        assertEquals(0, sky.get(0, 7, 0));
        assertEquals(15, sky.get(0, 8, 0));
        assertEquals(0, sky.get(3, 12, 3));
        assertEquals(15, sky.get(3, 13, 3));
        assertEquals(0, sky.get(5, 15, 5));

        // Here a layer is queued for section 1 first, so the payload returns that very byte array
        // instead of the empty one derived from occlusion.
        LevelLightEngine engine = new LevelLightEngine();
        DataLayer lit = new DataLayer();
        lit.set(1, 2, 3, 9);
        engine.queueSectionData(LightLayer.SKY, SectionPos.of(chunk.getPos(), 1), lit);
        assertSame(lit.getData(), CubeDataPayload.of(chunk, 1, engine, 0).skyLight().orElseThrow());
    }

    @Test
    void appliedCubeQueuesSkyLayer() {
        LevelChunk chunk = chunk();
        ThreadedLevelLightEngine engine = new ThreadedLevelLightEngine();
        CubeLightBatch batch = new CubeLightBatch();
        new CubeApplier(engine).scanSkyLight(chunk, chunk.bcc$state(), 2, batch);
        DataLayer queued = engine.getLayerListener(LightLayer.SKY).getDataLayerData(SectionPos.of(chunk.getPos(), 2));
        // The bytes queued for section 2 must equal the bytes the payload would send for it.
        assertArrayEquals(CubeDataPayload.of(chunk, 2, new LevelLightEngine(), 0).skyLight().orElseThrow(), queued.getData());
        // The first recheck is column (0,0) of chunk (2,-1) at its occlusion height: x = 2 * 16 =
        // 32, z = -1 * 16 = -16, y = 40.
        assertEquals(new BlockPos(32, 40, -16).asLong(), batch.checks().get(0));

        // Section 1 lies fully below the occluders, so scanning it queues no layer and records no
        // checks.
        CubeLightBatch airBatch = new CubeLightBatch();
        new CubeApplier(engine).scanSkyLight(chunk, chunk.bcc$state(), 1, airBatch);
        assertNull(engine.getLayerListener(LightLayer.SKY).getDataLayerData(SectionPos.of(chunk.getPos(), 1)));
        assertTrue(airBatch.checks().isEmpty());
    }

    @Test
    void bandlessRegionHeightComesFromItsBlocks() {
        CubeGenRegion region = new CubeGenRegion(-64, 384, null, new CubeGenRegion.Window(128, 129));
        // A stack at Y 2050..2052 gives height 2053, one above the top block. Placing Y 2053
        // raises it to 2054, so the height follows new blocks.
        for (int y = 2050; y <= 2052; y++) region.setBlock(new BlockPos(1, y, 1), STONE, 3, 512);
        assertEquals(2053, region.getHeight(Heightmap.Types.MOTION_BLOCKING, 1, 1));
        region.setBlock(new BlockPos(1, 2053, 1), STONE, 3, 512);
        assertEquals(2054, region.getHeight(Heightmap.Types.MOTION_BLOCKING, 1, 1));
    }
}
