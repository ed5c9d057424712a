// Stand-in for Minecraft's ChunkMap: only what this mod touches; as in the game, it builds the level's random state
// from its noise generator's settings.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkMap {
    private final RandomState randomState;

    public ChunkMap(ChunkGenerator generator) {
        // Any other generator leaves the random state null here, while Minecraft builds one from
        // default settings.
        this.randomState = generator instanceof NoiseBasedChunkGenerator noise
                ? new RandomState(noise.generatorSettings().value().noiseRouter()) : null;
    }

    public RandomState randomState() {
        return randomState;
    }
}
