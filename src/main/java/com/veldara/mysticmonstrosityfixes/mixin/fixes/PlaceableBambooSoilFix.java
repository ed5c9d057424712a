/*
 * When PlaceableBridge reports loaded, it cancels BambooSaplingBlock.randomTick unless the block
 * below is in the BAMBOO_PLANTABLE_ON tag, so a sapling on any other block does not advance on
 * random ticks. When it is not loaded, vanilla behaviour runs unchanged.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.placeable.PlaceableBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BambooSaplingBlock.class)
public class PlaceableBambooSoilFix {
    @Unique
    private void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void mysticmonstrosityfixes$requireSoil(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        if (!PlaceableBridge.loaded()) {
            return;
        }

        // The soil is checked on every random tick, so a sapling whose block below changes after
        // planting also stops advancing.
        if (!level.getBlockState(pos.below()).is(BlockTags.BAMBOO_PLANTABLE_ON)) {
            ci.cancel();
        }
    }
}
