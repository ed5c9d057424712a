// Stand-in for Minecraft's NoiseBasedChunkGenerator: only what this mod touches, plus what its levels need.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(Holder<NoiseGeneratorSettings> settings) {
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    // The level's density functions come from the settings' noise router.
    public RandomState createRandomState() {
        return new RandomState(settings.value().noiseRouter());
    }

    // One above the highest solid (density above 0) block of the column, or the bottom if none is solid.
    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        DensityFunction density = random.router().finalDensity();
        for (int y = getMinY() + getGenDepth() - 1; y >= getMinY(); y--) {
            if (density.compute(new DensityFunction.SinglePointContext(x, y, z)) > 0.0) {
                return y + 1;
            }
        }
        return getMinY();
    }

    @Override
    public int getGenDepth() {
        return settings.value().noiseSettings().height();
    }

    @Override
    public int getMinY() {
        return settings.value().noiseSettings().minY();
    }
}
