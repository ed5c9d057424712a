/*
 * Intercepts LayeredBiomeSource.getNoiseBiome. When the layer for the queried Y is a multi-noise
 * layer containing Y 63, it asks that layer's source directly, using a sampler whose depth
 * function is replaced by zero. All other layers fall through to the normal lookup. Wrapped
 * samplers are cached per original sampler in a shared weak, synchronized map.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import dev.fallingcloud.bettercubicchunks.worldgen.LayeredBiomeSource;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.levelgen.DensityFunctions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.fallingcloud.bettercubicchunks.worldgen.LayeredBiomeSource", remap = false)
public class BetterCubicChunksSurfaceBiomeFix {
    // One zero-depth wrapper per sampler, reused across lookups.
    private static final Map<Climate.Sampler, Climate.Sampler> ZERO_DEPTH =
            Collections.synchronizedMap(new WeakHashMap<>());

    // The multi-noise layer containing Y 63 samples its biomes with zero depth.
    @Inject(method = "getNoiseBiome", at = @At("HEAD"), cancellable = true, remap = false)
    private void mysticmonstrosityfixes$sampleSurfaceAtZeroDepth(
            int x,
            int y,
            int z,
            Climate.Sampler sampler,
            CallbackInfoReturnable<Holder<Biome>> callback
    ) {
        LayeredBiomeSource self = (LayeredBiomeSource) (Object) this;
        // y is a quart coordinate, and QuartPos.toBlock multiplies it by 4, so quart 15 gives
        // block Y 60.
        LayeredBiomeSource.Layer layer = self.layerFor(QuartPos.toBlock(y));
        // Proceeds only when minY <= 63 < maxY.
        if (!(layer.source() instanceof MultiNoiseBiomeSource)
                || layer.minY() > 63 || layer.maxY() <= 63) {
            return;
        }

        // The fifth constructor argument is depth, so only depth is zeroed and the other noise
        // functions are copied from the original sampler.
        Climate.Sampler surfaceSampler = ZERO_DEPTH.computeIfAbsent(
                sampler,
                source -> new Climate.Sampler(
                        source.temperature(),
                        source.humidity(),
                        source.continentalness(),
                        source.erosion(),
                        DensityFunctions.zero(),
                        source.weirdness(),
                        source.spawnTarget()
                )
        );
        // With depth fixed at zero, biome choice in this layer no longer varies with the depth
        // noise.
        callback.setReturnValue(layer.source().getNoiseBiome(x, y, z, surfaceSampler));
    }
}
