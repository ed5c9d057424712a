// Stand-in for Minecraft's Level: only what this mod touches; blocks live in its chunks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final int minBuildHeight;
    private final int height;
    private final List<Entity> entities = new ArrayList<>();
    protected ChunkSource chunkSource;
    private long gameTime;

    public Level(ResourceKey<Level> dimension, boolean isClientSide, int minBuildHeight, int height) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.minBuildHeight = minBuildHeight;
        this.height = height;
        this.chunkSource = new ChunkSource(this);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public int getMinBuildHeight() {
        return minBuildHeight;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getSeaLevel() {
        // Always 63 here; Minecraft's ServerLevel takes sea level from its chunk generator.
        return 63;
    }

    private LevelChunk chunkNow(BlockPos pos) {
        return chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean hasChunkAt(BlockPos pos) {
        return chunkNow(pos) != null;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkNow(pos);
        // An unloaded chunk reads as air and no height check is made, whereas Minecraft asks its
        // chunk source for the chunk and gives void air outside the build height.
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        // The flags are ignored, so no neighbour updates or client sync follow. True comes back
        // even when the state is unchanged, where Minecraft returns false.
        getChunkAt(pos).setBlockState(pos, state, false);
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkNow(pos);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        getChunkAt(blockEntity.getBlockPos()).setBlockEntity(blockEntity);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = chunkSource.getChunkNow(x >> 4, z >> 4);
        return chunk == null ? minBuildHeight : chunk.getHeight(type, x & 15, z & 15);
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return pos.atY(getHeight(type, pos.getX(), pos.getZ()));
    }

    public boolean addFreshEntity(Entity entity) {
        return addEntity(entity, false);
    }

    // NeoForge posts EntityJoinLevelEvent as an entity joins; a cancelled event keeps it out of the level.
    protected boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        return entities;
    }
}
