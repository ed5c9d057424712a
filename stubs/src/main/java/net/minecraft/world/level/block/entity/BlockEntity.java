// Stand-in for Minecraft's BlockEntity: only what this mod touches.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos worldPosition;
    private Level level;
    private boolean remove;

    /**
     * The type and state are dropped here; Minecraft's BlockEntity keeps both.
     */
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }
}
