// Stand-in for Minecraft's Heightmap: only what this mod touches.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /**
         * Occluding blocks count here; Minecraft's MOTION_BLOCKING counts blocks that block motion
         * or hold fluid.
         */
        MOTION_BLOCKING(BlockState::canOcclude);

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
