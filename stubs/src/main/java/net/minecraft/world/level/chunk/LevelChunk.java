// Stand-in for Minecraft's LevelChunk: only what this mod touches; Better Cubic Chunks' mixin adds ICubicColumn.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import dev.fallingcloud.bettercubicchunks.chunk.CubicColumnState;
import dev.fallingcloud.bettercubicchunks.chunk.ICubicColumn;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.ChunkSkyLightSources;

public class LevelChunk extends ChunkAccess implements ICubicColumn {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final ChunkSkyLightSources skyLightSources;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private CubicColumnState bcc$state;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection();
        }
        this.skyLightSources = new ChunkSkyLightSources(level.getMinBuildHeight());
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public ChunkSkyLightSources getSkyLightSources() {
        return skyLightSources;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /**
     * This stores the entity without checking the block at its position, and does not mark a
     * replaced entity as removed; Minecraft does both.
     */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(level);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) {
            return Blocks.AIR.defaultBlockState();
        }
        return sections[getSectionIndex(pos.getY())].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        int x = pos.getX() & 15;
        int z = pos.getZ() & 15;
        BlockState old = sections[getSectionIndex(pos.getY())].setBlockState(x, pos.getY() & 15, z, state);
        // Sky light starts just above the highest occluding block of the column.
        skyLightSources.set(x, z, getHeight(Heightmap.Types.MOTION_BLOCKING, x, z));
        return old;
    }

    // Local x and z; the Y just above the highest block the type counts, or the floor.
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(sections[getSectionIndex(y)].getBlockState(x, y & 15, z))) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    @Override
    public CubicColumnState bcc$state() {
        return bcc$state;
    }

    @Override
    public void bcc$setState(CubicColumnState state) {
        this.bcc$state = state;
    }
}
