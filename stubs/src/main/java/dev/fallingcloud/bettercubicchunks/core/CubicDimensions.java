// Stand-in for Better Cubic Chunks' CubicDimensions: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.core;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class CubicDimensions {
    private static final Set<ResourceKey<Level>> CUBIC = ConcurrentHashMap.newKeySet();

    private CubicDimensions() {
    }

    public static void markCubic(ResourceKey<Level> dimension) {
        CUBIC.add(dimension);
    }

    public static boolean isCubic(ServerLevel level) {
        return CUBIC.contains(level.dimension());
    }
}
