// Stand-in for Chaotic World Content's SwordSpellContainerEvents: only what this mod touches.
package com.example.chaotic_world_content.spells;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SwordSpellContainerEvents {
    public static final String SLOT_KEY = "SwordSpellSlot";

    public static void ensureSlot(ItemStack stack) {
        AxeSpellContainerEvents.addSlot(stack, SLOT_KEY);
    }

    public static void initializeExistingSwords(List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) {
                AxeSpellContainerEvents.addSlot(stack, SLOT_KEY);
            }
        }
    }
}
