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

    // The level's density functions come from the settings' noise router.
    public RandomState createRandomState() {
        return new RandomState(settings.value().noiseRouter());
    }

    // One above the highest solid (density above 0) block of the column within both the generator's and the given
    // height range, or the bottom of that range if none is solid.
    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        DensityFunction density = random.router().finalDensity();
        int bottom = Math.max(getMinY(), level.getMinBuildHeight());
        for (int y = Math.min(getMinY() + getGenDepth(), level.getMaxBuildHeight()) - 1; y >= bottom; y--) {
            if (density.compute(new DensityFunction.SinglePointContext(x, y, z)) > 0.0) {
                return y + 1;
            }
        }
        return bottom;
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
