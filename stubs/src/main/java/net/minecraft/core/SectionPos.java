// Stand-in for Minecraft's SectionPos: only what this mod touches.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public record SectionPos(int x, int y, int z) {
    public static SectionPos of(ChunkPos chunk, int sectionY) {
        return new SectionPos(chunk.x, sectionY, chunk.z);
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }

    public long asLong() {
        return ((long) x & 0x3FFFFF) << 42 | ((long) z & 0x3FFFFF) << 20 | (y & 0xFFFFF);
    }
}
