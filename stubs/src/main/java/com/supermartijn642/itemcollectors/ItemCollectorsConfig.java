// Stand-in for Item Collectors' ItemCollectorsConfig: only what this mod touches.
package com.supermartijn642.itemcollectors;

import java.util.function.Supplier;

public final class ItemCollectorsConfig {
    public static final Supplier<Integer> basicCollectorMaxRange = () -> 5;
    public static final Supplier<Integer> advancedCollectorMaxRange = () -> 8;

    private ItemCollectorsConfig() {
    }
}
