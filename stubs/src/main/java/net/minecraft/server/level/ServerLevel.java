// Stand-in for Minecraft's ServerLevel: only what this mod touches.
package net.minecraft.server.level;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight, int height,
            ChunkGenerator generator, RandomState randomState) {
        super(dimension, false, minBuildHeight, height);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, generator, randomState);
    }

    public MinecraftServer getServer() {
        return server;
    }

    // Entities read from a chunk's saved data join with loadedFromDisk set.
    public void addLegacyChunkEntities(Stream<Entity> loaded) {
        loaded.forEach(entity -> addEntity(entity, true));
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return (ServerChunkCache) chunkSource;
    }
}
