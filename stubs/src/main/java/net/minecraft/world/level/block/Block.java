// Stand-in for Minecraft's Block: only what this mod touches.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean canOcclude;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    @SafeVarargs
    public Block(boolean canOcclude, TagKey<Block>... tags) {
        this.canOcclude = canOcclude;
        // Tags are fixed here when the block is constructed; Minecraft loads block tags from data.
        this.tags = Set.of(tags);
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean canOcclude() {
        return canOcclude;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }
}
