// Stand-in for Minecraft's SweetBerryBushBlock: only what this mod touches.
package net.minecraft.world.level.block;

public class SweetBerryBushBlock extends BushBlock {
}
