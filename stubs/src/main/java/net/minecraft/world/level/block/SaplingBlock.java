// Stand-in for Minecraft's SaplingBlock: only what this mod touches.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SaplingBlock extends BushBlock {
    // Growing turns the sapling into a trunk.
    public void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        level.setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), 3);
    }
}
