// Stand-in for Minecraft's DeadBushBlock: only what this mod touches.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class DeadBushBlock extends BushBlock {
    @Override
    protected boolean mayPlaceOn(BlockState floor, BlockGetter level, BlockPos pos) {
        // Only sand is accepted here; Minecraft's dead bush also accepts terracotta and dirt.
        return floor.is(Blocks.SAND);
    }
}
