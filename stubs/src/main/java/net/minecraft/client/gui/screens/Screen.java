// Stand-in for Minecraft's Screen: only what this mod touches.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class Screen {
    private final List<GuiEventListener> children = new ArrayList<>();

    public List<GuiEventListener> children() {
        return children;
    }

    protected <T extends GuiEventListener> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public void removed() {
    }
}
