// Stand-in for Minecraft's LevelChunkSection: only what this mod touches; 16x16x16 block states.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private int nonAir;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[y << 8 | z << 4 | x];
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int i = y << 8 | z << 4 | x;
        BlockState old = states[i];
        states[i] = state;
        // Minecraft also updates its ticking block and fluid counts here, but this stub counts
        // only non-air blocks.
        nonAir += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }
}
