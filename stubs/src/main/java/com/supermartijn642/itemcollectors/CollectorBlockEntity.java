// Stand-in for Item Collectors' CollectorBlockEntity: only what this mod touches.
package com.supermartijn642.itemcollectors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.IItemHandler;

public class CollectorBlockEntity extends BlockEntity {
    private final Supplier<Integer> maxRange;
    private final Supplier<Boolean> hasFilter;
    private final List<ItemStack> filter = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
    private boolean filterWhitelist;
    private boolean filterDurability = true;

    public CollectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Supplier<Integer> maxRange,
            Supplier<Boolean> hasFilter) {
        super(type, pos, state);
        this.maxRange = maxRange;
        this.hasFilter = hasFilter;
    }

    public void setFilter(int slot, ItemStack stack) {
        filter.set(slot, stack);
    }

    public AABB getAffectedArea() {
        BlockPos pos = getBlockPos();
        int range = maxRange.get();
        return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1)
                .inflate(range, range, range);
    }

    private IItemHandler getOutputItemHandler() {
        return getLevel() != null && getLevel().getBlockEntity(getBlockPos().below()) instanceof IItemHandler handler
                ? handler : null;
    }
}
