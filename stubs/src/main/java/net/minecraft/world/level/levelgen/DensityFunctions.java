// Stand-in for Minecraft's DensityFunctions: only what this mod touches.
package net.minecraft.world.level.levelgen;

public final class DensityFunctions {
    private DensityFunctions() {
    }

    public static DensityFunction zero() {
        return context -> 0.0;
    }

    // whenInRange where minInclusive <= input < maxExclusive, whenOutOfRange elsewhere.
    public static DensityFunction rangeChoice(DensityFunction input, double minInclusive, double maxExclusive,
            DensityFunction whenInRange, DensityFunction whenOutOfRange) {
        return context -> {
            double value = input.compute(context);
            return value >= minInclusive && value < maxExclusive
                    ? whenInRange.compute(context) : whenOutOfRange.compute(context);
        };
    }
}
