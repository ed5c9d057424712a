// Stand-in for Minecraft's GuiEventListener: only what this mod touches.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
