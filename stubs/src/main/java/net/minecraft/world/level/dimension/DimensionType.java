// Stand-in for Minecraft's DimensionType: only what this mod touches.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
}
