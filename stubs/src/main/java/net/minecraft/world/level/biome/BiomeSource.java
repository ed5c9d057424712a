// Stand-in for Minecraft's BiomeSource: only what this mod touches.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
}
