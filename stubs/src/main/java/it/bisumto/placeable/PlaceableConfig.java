// Stand-in for Placeable's PlaceableConfig: only what this mod touches.
package it.bisumto.placeable;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class PlaceableConfig {
    public static final Set<Block> ADDITIONAL_PLANTS = ConcurrentHashMap.newKeySet();

    private PlaceableConfig() {
    }

    public static boolean isAdditionalPlaceablePlant(BlockState state) {
        return ADDITIONAL_PLANTS.contains(state.getBlock());
    }
}
