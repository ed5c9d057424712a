// Stand-in for Minecraft's Biome: only what this mod touches.
package net.minecraft.world.level.biome;

public class Biome {
}
