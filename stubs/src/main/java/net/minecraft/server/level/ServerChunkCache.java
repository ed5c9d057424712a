// Stand-in for Minecraft's ServerChunkCache: only what this mod touches.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache extends ChunkSource {
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        super(level);
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }
}
