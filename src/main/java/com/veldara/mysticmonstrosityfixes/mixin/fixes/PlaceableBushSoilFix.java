/*
 * Injects at the head of BushBlock.canSurvive and forces true when PlaceableBridge accepts the
 * floor. Crops, nether wart, sweet berry bushes and saplings are held to a stricter rule: they
 * need both isAdditionalPlant and a valid floor. Any path that sets no value lets the original
 * check run.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.placeable.PlaceableBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets bushes survive on any floor the Placeable bridge accepts. Crop-like blocks only take that
 * path when the bridge lists them as additional plants.
 */
@Mixin(BushBlock.class)
public class PlaceableBushSoilFix {

    @Unique
    private boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return false;
    }

    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void mysticmonstrosityfixes$expandedPlacement(BlockState state, LevelReader level,
            BlockPos pos, CallbackInfoReturnable<Boolean> ci) {
        if (!PlaceableBridge.loaded() || PlaceableBridge.shouldSkip(state, level)) {
            return;
        }

        // Casting this through Object lets the instanceof tests see the real block class the mixin
        // is applied to.
        if (((Object) this) instanceof CropBlock
                || ((Object) this) instanceof NetherWartBlock
                || ((Object) this) instanceof SweetBerryBushBlock
                || ((Object) this) instanceof SaplingBlock) {
            if (PlaceableBridge.isAdditionalPlant(state)) {
                if (PlaceableBridge.isValidFloor(level, pos)) {
                    ci.setReturnValue(true);
                }
            }
            // This return keeps the crop-like blocks out of the general branch below, e.g. a
            // CropBlock not reported as an additional plant gets no forced value even on an
            // accepted floor.
            return;
        }

        if (PlaceableBridge.isValidFloor(level, pos)) {
            ci.setReturnValue(true);
        }
    }
}
