// Stand-in for Better Cubic Chunks' LayeredBiomeSource: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.worldgen;

import java.util.List;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public class LayeredBiomeSource extends BiomeSource {
    private final List<Layer> layers;

    public LayeredBiomeSource(List<Layer> layers) {
        this.layers = layers;
    }

    // The layer holding block Y; below or above all layers, the nearest end layer.
    public Layer layerFor(int blockY) {
        for (Layer layer : layers) {
            if (blockY >= layer.minY() && blockY < layer.maxY()) {
                return layer;
            }
        }
        return blockY < layers.get(0).minY() ? layers.get(0) : layers.get(layers.size() - 1);
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return layerFor(QuartPos.toBlock(y)).source().getNoiseBiome(x, y, z, sampler);
    }

    // Columns in a spiral around pos, each tried at pos's Y, then verticalStep above and below, out to radius.
    public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(BlockPos pos, int radius, int horizontalStep, int verticalStep,
            Predicate<Holder<Biome>> predicate, Climate.Sampler sampler, LevelReader level) {
        int hStep = Math.max(1, horizontalStep);
        int vStep = Math.max(1, verticalStep);
        for (BlockPos column : BlockPos.spiralAround(BlockPos.ZERO, radius / hStep, Direction.EAST, Direction.SOUTH)) {
            int x = pos.getX() + column.getX() * hStep;
            int z = pos.getZ() + column.getZ() * hStep;
            for (int dy = 0; dy <= radius; dy += vStep) {
                for (int y : new int[] {pos.getY() + dy, pos.getY() - dy}) {
                    if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) {
                        continue;
                    }
                    Holder<Biome> biome = getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(y), QuartPos.fromBlock(z), sampler);
                    if (predicate.test(biome)) {
                        return Pair.of(new BlockPos(x, y, z), biome);
                    }
                }
            }
        }
        return null;
    }

    public record Layer(BiomeSource source, int minY, int maxY) {
    }
}
