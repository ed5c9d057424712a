// Stand-in for Minecraft's Item: only what this mod touches.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;

public class Item {
    public void appendHoverText(ItemStack stack, List<Component> tooltip) {
    }
}
