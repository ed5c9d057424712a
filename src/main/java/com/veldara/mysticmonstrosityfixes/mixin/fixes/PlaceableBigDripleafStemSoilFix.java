/*
 * Injects at the head of the stem block's canSurvive so dripleaf stems survive wherever
 * PlaceableBridge accepts the floor; in every other case no value is set and the original check
 * decides.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.placeable.PlaceableBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BigDripleafStemBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Same handling for dripleaf stems: they survive on any floor the Placeable bridge accepts, unless
 * the bridge skips this state.
 */
@Mixin(BigDripleafStemBlock.class)
public class PlaceableBigDripleafStemSoilFix {

    @Unique
    private boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return false;
    }

    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void mysticmonstrosityfixes$expandedPlacement(BlockState state, LevelReader level,
            BlockPos pos, CallbackInfoReturnable<Boolean> ci) {
        // Both bail-out conditions leave the callback untouched, which lets the vanilla stem rules
        // apply.
        if (!PlaceableBridge.loaded() || PlaceableBridge.shouldSkip(state, level)) {
            return;
        }

        if (PlaceableBridge.isValidFloor(level, pos)) {
            // Only true is ever forced here, so a floor the bridge rejects can still pass the
            // original check.
            ci.setReturnValue(true);
        }
    }
}
