// Stand-in for Minecraft's Blocks: only what this mod touches, plus a few blocks to build worlds with.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block DIRT = new Block(true, BlockTags.DIRT, BlockTags.BAMBOO_PLANTABLE_ON);
    public static final Block SAND = new Block(true, BlockTags.BAMBOO_PLANTABLE_ON);
    public static final Block FARMLAND = new Block(true);
    public static final Block OAK_LOG = new Block(true);
    public static final Block BAMBOO = new Block(false);
    public static final Block PLAYER_HEAD = new Block(false);

    private Blocks() {
    }
}
