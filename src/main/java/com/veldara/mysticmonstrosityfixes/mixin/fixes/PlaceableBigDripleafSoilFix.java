/*
 * Injects at the head of canSurvive so big dripleaf survives wherever PlaceableBridge accepts the
 * floor; otherwise the original check runs unchanged.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.placeable.PlaceableBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BigDripleafBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets big dripleaf survive on any floor the Placeable bridge accepts, unless the bridge skips this
 * state.
 */
@Mixin(BigDripleafBlock.class)
public class PlaceableBigDripleafSoilFix {

    @Unique
    private boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return false;
    }

    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void mysticmonstrosityfixes$expandedPlacement(BlockState state, LevelReader level,
            BlockPos pos, CallbackInfoReturnable<Boolean> ci) {
        // loaded() is tested first, so shouldSkip is consulted only when the bridge is present.
        if (!PlaceableBridge.loaded() || PlaceableBridge.shouldSkip(state, level)) {
            return;
        }

        if (PlaceableBridge.isValidFloor(level, pos)) {
            // Setting the value ends canSurvive with true; since false is never forced, this only
            // widens where the block may stay.
            ci.setReturnValue(true);
        }
    }
}
