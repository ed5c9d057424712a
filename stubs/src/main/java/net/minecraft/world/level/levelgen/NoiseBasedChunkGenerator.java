// Stand-in for Minecraft's NoiseBasedChunkGenerator: only what this mod touches, plus what its levels need.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(Holder<NoiseGeneratorSettings> settings) {
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    // Each solid block of the chunk takes the block that the settings' surface rule places at its Y, if any (the
    // stand-in has no surface depth or biomes).
    public void buildSurface(WorldGenRegion level, StructureManager structureManager, RandomState random, ChunkAccess chunk) {
        SurfaceRules.RuleSource rule = settings.value().surfaceRule();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = chunk.getMinBuildHeight(); y < chunk.getMaxBuildHeight(); y++) {
                    pos.set((chunk.getPos().x << 4) + x, y, (chunk.getPos().z << 4) + z);
                    BlockState surface = chunk.getBlockState(pos).isAir() ? null : rule.tryApply(y);
                    if (surface != null) {
                        chunk.setBlockState(pos, surface, false);
                    }
                }
            }
        }
    }

    // One above the highest solid (density above 0) block of the column within both the generator's and the given
    // height range, or the bottom of that range if none is solid.
    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // The heightmap type is ignored and density is read one block at a time; Minecraft tests
        // each block against the given type.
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
