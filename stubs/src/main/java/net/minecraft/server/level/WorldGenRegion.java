// Stand-in for Minecraft's WorldGenRegion: only what this mod touches; heights cover only the level's build range.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class WorldGenRegion {
    private final int minBuildHeight;
    private final int height;
    private final Map<Long, BlockState> blocks = new HashMap<>();

    public WorldGenRegion(int minBuildHeight, int height) {
        this.minBuildHeight = minBuildHeight;
        this.height = height;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Flags and the recursion limit are ignored and every write succeeds, while Minecraft
        // refuses writes outside the region's writable chunks.
        blocks.put(pos.asLong(), state);
        return true;
    }

    // The column's heightmap only covers the level's build range.
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = minBuildHeight + height - 1; y >= minBuildHeight; y--) {
            if (type.isOpaque().test(getBlockState(pos.set(x, y, z)))) {
                return y + 1;
            }
        }
        return minBuildHeight;
    }
}
