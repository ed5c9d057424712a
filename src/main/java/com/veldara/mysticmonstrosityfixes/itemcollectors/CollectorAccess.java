package com.veldara.mysticmonstrosityfixes.itemcollectors;

import net.minecraft.world.item.ItemStack;

/** Exposes the Item Collectors filter and insertion logic to the instant-pickup optimization. */
public interface CollectorAccess {
    boolean mysticmonstrosityfixes$matchesFilter(ItemStack itemStack);

    /**
     * Returns the part of the given stack that could not be inserted; an empty stack means the
     * whole stack was taken.
     */
    ItemStack mysticmonstrosityfixes$collect(ItemStack itemStack);
}
