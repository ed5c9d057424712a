// Stand-in for Minecraft's BigDripleafStemBlock: only what this mod touches.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class BigDripleafStemBlock extends Block {
    public BigDripleafStemBlock() {
        super(false);
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // Unlike Minecraft, ignores whether a stem or leaf sits above.
        return below.is(BlockTags.DIRT) || below.getBlock() instanceof BigDripleafStemBlock;
    }
}
