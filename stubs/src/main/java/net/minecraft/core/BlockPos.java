// Stand-in for Minecraft's BlockPos: only what this mod touches.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    int x;
    int y;
    int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos atY(int newY) {
        return new BlockPos(x, newY, z);
    }

    public BlockPos immutable() {
        return this;
    }

    // Packs x and z into 24 bits each and y into 16 bits, so cubic heights fit.
    public long asLong() {
        // Minecraft packs x and z into 26 bits each and y into 12, so long values from this stub
        // will not match the game's.
        return ((long) x & 0xFFFFFF) << 40 | ((long) z & 0xFFFFFF) << 16 | (y & 0xFFFF);
    }

    // The center, then ring after ring out to size, each ring walked along first, second, then back.
    public static Iterable<BlockPos> spiralAround(BlockPos center, int size, Direction first, Direction second) {
        List<BlockPos> positions = new ArrayList<>();
        positions.add(center.immutable());
        Direction[] walk = {first, second};
        for (int ring = 1; ring <= size; ring++) {
            int cx = center.x - ring * (first.getStepX() + second.getStepX());
            int cy = center.y - ring * (first.getStepY() + second.getStepY());
            int cz = center.z - ring * (first.getStepZ() + second.getStepZ());
            for (int side = 0; side < 4; side++) {
                Direction d = walk[side % 2];
                int sign = side < 2 ? 1 : -1;
                for (int step = 0; step < 2 * ring; step++) {
                    positions.add(new BlockPos(cx, cy, cz));
                    cx += sign * d.getStepX();
                    cy += sign * d.getStepY();
                    cz += sign * d.getStepZ();
                }
            }
        }
        return positions;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && x == p.x && y == p.y && z == p.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
