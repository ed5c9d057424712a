// Stand-in for Minecraft's BigDripleafBlock: only what this mod touches.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class BigDripleafBlock extends Block {
    public BigDripleafBlock() {
        super(false);
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // Checks the dirt tag, unlike Minecraft's dripleaf-placeable tag.
        return below.is(BlockTags.DIRT) || below.getBlock() instanceof BigDripleafStemBlock;
    }
}
