// Stand-in for Minecraft's DimensionType: only what this mod touches.
package net.minecraft.world.level.dimension;

public final class DimensionType {
}
