// Stand-in for Unclaimed Chunk Regen's ChunkRegenEngine: only what this mod touches.
package com.agent.unclaimedchunkregen.engine;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public final class ChunkRegenEngine {
    private static final Map<ResourceKey<Level>, Deque<ChunkPos>> QUEUES = new ConcurrentHashMap<>();

    private ChunkRegenEngine() {
    }

    public static void enqueue(ServerLevel level, ChunkPos pos) {
        QUEUES.computeIfAbsent(level.dimension(), ignored -> new ArrayDeque<>()).add(pos);
    }

    public static int pending(ServerLevel level) {
        Deque<ChunkPos> queue = QUEUES.get(level.dimension());
        return queue == null ? 0 : queue.size();
    }

    // Regenerates up to budget queued chunks of the level and answers how many it processed.
    public static int processDimensionQueue(ServerLevel level, int budget) {
        Deque<ChunkPos> queue = QUEUES.get(level.dimension());
        int processed = 0;
        while (queue != null && processed < budget && queue.poll() != null) {
            processed++;
        }
        return processed;
    }
}
