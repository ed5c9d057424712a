// Stand-in for Chaotic World Content's AxeSpellContainerEvents: only what this mod touches.
package com.example.chaotic_world_content.spells;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class AxeSpellContainerEvents {
    public static final String SLOT_KEY = "AxeSpellSlot";

    public static void ensureSlot(ItemStack stack) {
        addSlot(stack, SLOT_KEY);
    }

    public static void initializeExistingAxes(List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) {
                addSlot(stack, SLOT_KEY);
            }
        }
    }

    static void addSlot(ItemStack stack, String key) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
        if (!tag.contains(key)) {
            tag.putInt(key, 0);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }
}
