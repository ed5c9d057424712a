// Stand-in for Minecraft's MultiNoiseBiomeSource: only what this mod touches; nearest climate point wins.
package net.minecraft.world.level.biome;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final List<Pair<Climate.ParameterPoint, Holder<Biome>>> parameters;

    public MultiNoiseBiomeSource(List<Pair<Climate.ParameterPoint, Holder<Biome>>> parameters) {
        this.parameters = parameters;
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        Climate.ParameterPoint target = sampler.sample(x, y, z);
        Holder<Biome> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Pair<Climate.ParameterPoint, Holder<Biome>> entry : parameters) {
            double distance = entry.getFirst().distanceSquared(target);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = entry.getSecond();
            }
        }
        return best;
    }
}
