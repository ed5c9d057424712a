// Stand-in for Minecraft's BambooSaplingBlock: only what this mod touches.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class BambooSaplingBlock extends Block {
    public BambooSaplingBlock() {
        super(false);
    }

    // A tick grows a bamboo stalk into the free space above.
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockState(pos.above()).isAir()) {
            level.setBlock(pos.above(), Blocks.BAMBOO.defaultBlockState(), 3);
        }
    }
}
