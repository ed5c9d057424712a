/*
 * Injects at the head of DeadBushBlock.mayPlaceOn and forces true when PlaceableBridge accepts the
 * floor. This method receives the floor's state rather than the plant's, so the skip test has to
 * use the block's default state instead.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.placeable.PlaceableBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DeadBushBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets dead bushes be placed on any floor the Placeable bridge accepts, unless the bridge skips the
 * block's default state.
 */
@Mixin(DeadBushBlock.class)
public class PlaceableDeadBushSoilFix {

    @Unique
    private boolean mayPlaceOn(BlockState floor, BlockGetter level, BlockPos pos) {
        return false;
    }

    @Inject(method = "mayPlaceOn", at = @At("HEAD"), cancellable = true)
    private void mysticmonstrosityfixes$expandedPlacement(BlockState floor, BlockGetter level,
            BlockPos pos, CallbackInfoReturnable<Boolean> ci) {
        if (!PlaceableBridge.loaded()) {
            return;
        }

        // Because only the default state is checked, shouldSkip cannot tell apart different states
        // of the same dead bush block.
        BlockState state = ((DeadBushBlock) (Object) this).defaultBlockState();
        if (PlaceableBridge.shouldSkip(state, level)) {
            return;
        }

        // The floor state given to mayPlaceOn is forwarded along with the level and position.
        if (PlaceableBridge.isValidFloor(floor, level, pos)) {
            ci.setReturnValue(true);
        }
    }
}
