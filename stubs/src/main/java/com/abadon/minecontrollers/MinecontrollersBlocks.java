// Stand-in for Minecontrollers' MinecontrollersBlocks: only what this mod touches.
package com.abadon.minecontrollers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class MinecontrollersBlocks {
    public static final Set<Supplier<Block>> skullBlocks = new LinkedHashSet<>();

    @SuppressWarnings("unchecked")
    public static void registerSkullBlocks() {
        try {
            for (Field field : BlockEntityType.class.getDeclaredFields()) {
                if (Set.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Set<Block> validBlocks = (Set<Block>) field.get(BlockEntityType.SKULL);
                    if (validBlocks.contains(Blocks.PLAYER_HEAD)) {
                        skullBlocks.forEach(skull -> validBlocks.add(skull.get()));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Minecontrollers: cannot reach the skull block entity type", e);
        }
    }

    public record SkullBlock(Block block) implements Supplier<Block> {
        @Override
        public Block get() {
            return block;
        }
    }
}
