// Stand-in for Minecraft's NetherWartBlock: only what this mod touches.
package net.minecraft.world.level.block;

/**
 * This inherits the dirt-or-farmland floor; Minecraft's nether wart needs soul sand.
 */
public class NetherWartBlock extends BushBlock {
}
