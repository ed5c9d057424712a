/*
 * Injects at the head of SaplingBlock.advanceTree and, while PlaceableBridge reports it is loaded,
 * cancels the call unless the block beneath the sapling is in the dirt tag or is farmland. The
 * check runs before any growth logic, so a cancelled call leaves the sapling as it was.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.placeable.PlaceableBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While Placeable is loaded, cancels tree growth unless the sapling stands on dirt or farmland.
 */
@Mixin(SaplingBlock.class)
public class PlaceableSaplingSoilFix {

    @Unique
    private void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
    }

    @Inject(method = "advanceTree", at = @At("HEAD"), cancellable = true)
    private void mysticmonstrosityfixes$requireSoil(ServerLevel level, BlockPos pos,
            BlockState state, RandomSource random, CallbackInfo ci) {
        if (!PlaceableBridge.loaded()) {
            return;
        }

        // pos.below() is the block the sapling stands on, e.g. a sapling at y 64 reads y 63.
        BlockState floor = level.getBlockState(pos.below());
        if (floor.is(BlockTags.DIRT) || floor.is(Blocks.FARMLAND)) {
            return;
        }

        // Cancelling a void method at HEAD skips its whole body.
        ci.cancel();
    }
}
