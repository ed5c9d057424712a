// Stand-in for Minecraft's ChunkSource: only what this mod touches; keeps the loaded chunks.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    public LevelChunk getChunk(int x, int z) {
        // A chunk not yet held is created empty here, with no world generation.
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), ignored -> new LevelChunk(level, new ChunkPos(x, z)));
    }
}
