/*
 * Sends every Holder.value() call inside NoiseBasedChunkGenerator through one redirect. Reads of
 * the generator's own settings holder are answered by BetterCubicChunksWorldgenSplice, and all
 * other holders pass through unchanged.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.compat.BetterCubicChunksWorldgenSplice;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorSpliceFix {
    /**
     * Shadowed so the redirect can tell this generator's settings holder from other holders by
     * identity.
     */
    @Shadow
    @Final
    private Holder<NoiseGeneratorSettings> settings;

    /**
     * Every read of the settings holder's value goes through the splice, so the cubic overworld
     * settings carry the vanilla overworld surface rules; any other holder gives its own value.
     */
    @Redirect(method = "*", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/core/Holder;value()Ljava/lang/Object;"))
    private Object mmf$readSplicedSettings(Holder<?> holder) {
        // Compared with ==, so only that exact holder instance is spliced; any other holder, even
        // an equal one, reads its own value.
        return holder == settings ? BetterCubicChunksWorldgenSplice.get(settings) : holder.value();
    }
}
