// Stand-in for Minecraft's AbstractWidget: only what this mod touches.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractWidget implements GuiEventListener {
    public boolean active = true;
}
