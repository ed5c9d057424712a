// Stand-in for Minecraft's ChunkAccess: only what this mod touches.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements BlockGetter, LevelHeightAccessor {
    public abstract ChunkPos getPos();

    public abstract BlockState setBlockState(BlockPos pos, BlockState state, boolean moved);
}
