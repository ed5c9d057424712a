// Stand-in for Minecraft's BlockEntityType: only what this mod touches.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    /**
     * Only the player head is listed here; Minecraft's skull type covers every head block.
     */
    public static final BlockEntityType<BlockEntity> SKULL = new BlockEntityType<>(Set.of(Blocks.PLAYER_HEAD));
    private final Set<Block> validBlocks;

    public BlockEntityType(Set<Block> validBlocks) {
        this.validBlocks = validBlocks;
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }
}
