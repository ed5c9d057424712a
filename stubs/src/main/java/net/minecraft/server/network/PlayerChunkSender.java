// Stand-in for Minecraft's PlayerChunkSender: only what this mod touches.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class PlayerChunkSender {
    private final Deque<ChunkPos> pending = new ArrayDeque<>();
    private float desiredChunksPerTick = 15.0F;
    private int lastBatchSize;

    public void markChunkPendingToSend(LevelChunk chunk) {
        pending.add(chunk.getPos());
    }

    // Sends up to the desired number of pending columns.
    public void sendNextChunks(ServerPlayer player) {
        int budget = (int) desiredChunksPerTick;
        lastBatchSize = 0;
        // Queued columns are only removed and nothing is sent to the player, unlike Minecraft,
        // which sends each column in a packet.
        while (lastBatchSize < budget && pending.poll() != null) {
            lastBatchSize++;
        }
    }

    public int getLastBatchSize() {
        return lastBatchSize;
    }
}
