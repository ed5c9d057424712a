/*
 * Redirects ChunkMap's construction-time read of the noise generator settings, so the level's
 * random state is built from whatever BetterCubicChunksWorldgenSplice returns for that holder.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.compat.BetterCubicChunksWorldgenSplice;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;

@Mixin(ChunkMap.class)
public abstract class ChunkMapSpliceFix {
    /**
     * A level's random state, whose noise router gives the terrain, is built from its noise generator's
     * settings: the read of their value goes through the splice, so the cubic overworld terrain carries
     * the vanilla overworld terrain.
     */
    @Redirect(method = "<init>", slice = @Slice(from = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/levelgen/NoiseBasedChunkGenerator;generatorSettings()Lnet/minecraft/core/Holder;")),
            at = @At(value = "INVOKE", target = "Lnet/minecraft/core/Holder;value()Ljava/lang/Object;", ordinal = 0))
    private Object mmf$readSplicedSettings(Holder<NoiseGeneratorSettings> holder) {
        // The slice starts at the generatorSettings() call, so ordinal 0 is the first
        // Holder.value() after it in the constructor, not any earlier holder read.
        return BetterCubicChunksWorldgenSplice.get(holder);
    }
}
