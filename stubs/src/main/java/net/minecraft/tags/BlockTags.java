// Stand-in for Minecraft's BlockTags: only what this mod touches.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> DIRT = create("dirt");
    public static final TagKey<Block> BAMBOO_PLANTABLE_ON = create("bamboo_plantable_on");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
