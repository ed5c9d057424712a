// Stand-in for Minecraft's Item: only what this mod touches.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;

public class Item {
    private final int maxStackSize;

    public Item() {
        this(64);
    }

    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public void appendHoverText(ItemStack stack, List<Component> tooltip) {
    }
}
