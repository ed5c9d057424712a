/*
 * Raises a player's chunk-send budget from 15 to 64 per tick in cubic levels, checked at the start
 * of every sendNextChunks call.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import dev.fallingcloud.bettercubicchunks.core.CubicDimensions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.PlayerChunkSender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerChunkSender.class, priority = 900)
public class BetterCubicChunksColumnSendSpeedFix {
    @Shadow
    private float desiredChunksPerTick;

    @Inject(method = "sendNextChunks", at = @At("HEAD"))
    private void mysticmonstrosityfixes$raiseCubicColumnBudget(ServerPlayer player, CallbackInfo callback) {
        // The exact test against 15 means any other budget is left alone, and once the budget is
        // 64 the test fails, so in effect the raise happens once per sender.
        if (this.desiredChunksPerTick == 15.0F && CubicDimensions.isCubic(player.serverLevel())) {
            this.desiredChunksPerTick = 64.0F;
        }
    }
}
