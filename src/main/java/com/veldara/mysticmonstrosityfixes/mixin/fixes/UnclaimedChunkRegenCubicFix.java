/*
 * Injects at the head of ChunkRegenEngine.processDimensionQueue and, for any level CubicDimensions
 * reports as cubic, ends the call at once with a result of zero.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import dev.fallingcloud.bettercubicchunks.core.CubicDimensions;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips the Unclaimed Chunk Regen dimension queue for cubic dimensions, reporting zero processed
 * entries.
 */
@Pseudo
@Mixin(targets = "com.agent.unclaimedchunkregen.engine.ChunkRegenEngine", remap = false)
public class UnclaimedChunkRegenCubicFix {

    @Inject(
            method = "processDimensionQueue",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void mysticmonstrosityfixes$skipCubicDimensions(ServerLevel level,
            int budget, CallbackInfoReturnable<Integer> callback) {
        if (CubicDimensions.isCubic(level)) {
            // Non-cubic levels set no value and run the original method with their budget
            // unchanged.
            callback.setReturnValue(0);
        }
    }
}
