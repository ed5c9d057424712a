// Stand-in for Minecraft's NoiseSettings: only what this mod touches.
package net.minecraft.world.level.levelgen;

public record NoiseSettings(int minY, int height) {
}
