/*
 * Hooks PlayerCubeSender.setViews at HEAD, while the views field still holds the old list. It
 * compares the centers of the first old view and the first new view axis by axis.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import dev.fallingcloud.bettercubicchunks.server.PlayerCubeSender;
import dev.fallingcloud.bettercubicchunks.server.tracking.CubeTrackingView;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sends a burst when setViews moves the primary tracking view's center by
 * more than one cube on any axis.
 */
@Pseudo
@Mixin(targets = "dev.fallingcloud.bettercubicchunks.server.PlayerCubeSender", remap = false)
public class BetterCubicChunksBurstFix {

    /**
     * Shadowed so the hook can read the previous views before setViews' own body runs.
     */
    @Shadow
    private List<CubeTrackingView> views;

    @Inject(method = "setViews", at = @At("HEAD"), remap = false)
    private void mysticmonstrosityfixes$burstAfterBigMove(List<CubeTrackingView> next, CallbackInfo callback) {
        List<CubeTrackingView> current = this.views;
        // No current positions = nothing to have moved.
        if (current == null || current.isEmpty() || next == null || next.isEmpty()) {
            return;
        }
        // primary view only
        CubeTrackingView before = current.get(0);
        CubeTrackingView after = next.get(0);
        int dx = Math.abs(before.centerX() - after.centerX());
        int dy = Math.abs(before.centerY() - after.centerY());
        int dz = Math.abs(before.centerZ() - after.centerZ());
        // For example, a center moving from (0,0,0) to (2,0,1) gives dx 2 and bursts, while
        // (0,0,0) to (1,1,1) gives 1 on every axis and does not. The burst runs before setViews'
        // own body.
        if (dx > 1 || dy > 1 || dz > 1) {
            ((PlayerCubeSender) (Object) this).burst();
        }
    }
}
