// Stand-in for Minecraft's Climate: only what this mod touches.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.QuartPos;
import net.minecraft.world.level.levelgen.DensityFunction;

public final class Climate {
    private Climate() {
    }

    /**
     * Each parameter is a single double here, whereas Minecraft's ParameterPoint holds a range for
     * each parameter plus an offset, and measures distance against those.
     */
    public record ParameterPoint(double temperature, double humidity, double continentalness, double erosion,
            double depth, double weirdness) {
        public double distanceSquared(ParameterPoint o) {
            double t = temperature - o.temperature, h = humidity - o.humidity, c = continentalness - o.continentalness;
            double e = erosion - o.erosion, d = depth - o.depth, w = weirdness - o.weirdness;
            return t * t + h * h + c * c + e * e + d * d + w * w;
        }
    }

    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
            DensityFunction erosion, DensityFunction depth, DensityFunction weirdness, List<ParameterPoint> spawnTarget) {
        // Quart coordinates in, climate at the matching block out.
        public ParameterPoint sample(int x, int y, int z) {
            DensityFunction.SinglePointContext at =
                    new DensityFunction.SinglePointContext(QuartPos.toBlock(x), QuartPos.toBlock(y), QuartPos.toBlock(z));
            return new ParameterPoint(temperature.compute(at), humidity.compute(at), continentalness.compute(at),
                    erosion.compute(at), depth.compute(at), weirdness.compute(at));
        }
    }
}
