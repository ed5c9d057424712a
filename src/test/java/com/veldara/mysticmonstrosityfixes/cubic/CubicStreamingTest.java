/*
 * Tests streaming behaviour that depends on whether a dimension is marked cubic. It covers burst
 * counting in PlayerCubeSender, the batch size of the game's PlayerChunkSender, the regen engine's
 * queue processing, and which mixin packages the service-loaded cancellers drop. Each level gets a
 * fresh random dimension key, so marking one level cubic through CubicDimensions never reaches
 * another level.
 */
package com.veldara.mysticmonstrosityfixes.cubic;

import static org.junit.jupiter.api.Assertions.*;

import com.agent.unclaimedchunkregen.engine.ChunkRegenEngine;
import com.bawnorton.mixinsquared.api.MixinCanceller;
import dev.fallingcloud.bettercubicchunks.core.CubicDimensions;
import dev.fallingcloud.bettercubicchunks.server.PlayerCubeSender;
import dev.fallingcloud.bettercubicchunks.server.tracking.CubeTrackingView;
import java.util.List;
import java.util.ServiceLoader;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.PlayerChunkSender;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import org.junit.jupiter.api.Test;

class CubicStreamingTest {
    static ServerLevel level(boolean cubic) {
        ResourceKey<net.minecraft.world.level.Level> key = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.fromNamespaceAndPath("test", "l" + UUID.randomUUID()));
        if (cubic) CubicDimensions.markCubic(key);
        return new ServerLevel(null, key, 0, 16, null, null);
    }

    @Test
    void bigMoveBursts() {
        PlayerCubeSender sender = new PlayerCubeSender();
        sender.setViews(List.of(new CubeTrackingView(10, 5, 10)));
        sender.setViews(List.of(new CubeTrackingView(11, 6, 11)));
        // Moving the view by one cube on each axis is not counted as a burst.
        assertEquals(0, sender.bursts());
        sender.setViews(List.of(new CubeTrackingView(11, 6, 13)));
        // Moving it by two cubes along z from the previous view counts one burst.
        assertEquals(1, sender.bursts());
    }

    @Test
    void cubicLevelsSend64Columns() {
        for (boolean cubic : new boolean[] {true, false}) {
            ServerLevel level = level(cubic);
            PlayerChunkSender sender = new PlayerChunkSender();
            // Queues 100 pending columns, more than either batch holds, so each batch is capped:
            // 64 on a cubic level and 15 otherwise.
            for (int i = 0; i < 100; i++) sender.markChunkPendingToSend(new LevelChunk(level, new ChunkPos(i, 0)));
            sender.sendNextChunks(new ServerPlayer(level));
            assertEquals(cubic ? 64 : 15, sender.getLastBatchSize());
        }
    }

    @Test
    void regenQueueOfCubicLevelIsLeftAlone() {
        for (boolean cubic : new boolean[] {true, false}) {
            ServerLevel level = level(cubic);
            for (int i = 0; i < 3; i++) ChunkRegenEngine.enqueue(level, new ChunkPos(i, 0));
            // Three columns are queued and two are allowed per call. A normal level processes 2
            // and leaves 1, while a cubic level processes none and keeps all 3 pending.
            assertEquals(cubic ? 0 : 2, ChunkRegenEngine.processDimensionQueue(level, 2));
            assertEquals(cubic ? 3 : 1, ChunkRegenEngine.pending(level));
        }
    }

    @Test
    void cancellersCancelListedPackagesOnly() {
        List<MixinCanceller> cancellers = ServiceLoader.load(MixinCanceller.class).stream().map(ServiceLoader.Provider::get).toList();
        for (String pkg : new String[] {"com.ishland.c2me.rewrites.chunksystem", "org.embeddedt.modernfix.common.mixin.perf.worldgen_allocation"}) {
            // A class directly inside a listed package is cancelled. A class in a package whose
            // name only starts with the listed name is not, so a match needs the whole package
            // name followed by a dot.
            assertTrue(cancellers.stream().anyMatch(c -> c.shouldCancel(List.of(), pkg + ".X")), pkg);
            assertFalse(cancellers.stream().anyMatch(c -> c.shouldCancel(List.of(), pkg + "_extra.X")), pkg);
        }
    }
}
