package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.compat.BetterCubicChunksWorldgenSplice;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorSpliceFix {
    /**
     * Every read of the settings holder's value goes through the splice, so the cubic overworld
     * settings carry the vanilla overworld terrain; any other holder gives its own value.
     */
    @Redirect(method = "*", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/core/Holder;value()Ljava/lang/Object;"))
    private Object mmf$readSplicedSettings(Holder<NoiseGeneratorSettings> holder) {
        return BetterCubicChunksWorldgenSplice.get(holder);
    }
}
