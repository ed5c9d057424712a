// Stand-in for Placeable's main class: only what this mod touches; any solid floor is accepted.
package it.bisumto.placeable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public final class Placeable {
    private Placeable() {
    }

    public static boolean shouldSkipExpandedPlacement(BlockState state, BlockGetter level) {
        return state.isAir();
    }

    public static boolean isValidFloor(LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return isValidFloor(level.getBlockState(below), level, below);
    }

    public static boolean isValidFloor(BlockState floor, BlockGetter level, BlockPos pos) {
        return floor.canOcclude();
    }
}
