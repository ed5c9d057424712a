// Stand-in for Minecraft's MinecraftServer: only what this mod touches, plus its levels and what they are built from.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    // Each level's noise settings, as its dimension names them.
    private final Map<ResourceKey<Level>, ResourceKey<NoiseGeneratorSettings>> dimensions;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    public MinecraftServer(RegistryAccess registryAccess,
            Map<ResourceKey<Level>, ResourceKey<NoiseGeneratorSettings>> dimensions) {
        this.registryAccess = registryAccess;
        this.dimensions = dimensions;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public void loadLevel() {
        // Here loading only builds the levels, using a listener that does nothing, while
        // Minecraft's loadLevel also prepares the starting area.
        createLevels(new ChunkProgressListener() {
        });
    }

    protected void createLevels(ChunkProgressListener listener) {
        dimensions.forEach((dimension, settings) -> {
            NoiseBasedChunkGenerator generator = new NoiseBasedChunkGenerator(
                    registryAccess.lookupOrThrow(Registries.NOISE_SETTINGS).getOrThrow(settings));
            levels.put(dimension, new ServerLevel(this, dimension, generator.getMinY(), generator.getGenDepth(),
                    generator, new ChunkMap(generator).randomState()));
        });
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }
}
