// Stand-in for Minecraft's Screen: only what this mod touches.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen {
    private final List<GuiEventListener> children = new ArrayList<>();
    protected Minecraft minecraft;
    public int width;
    public int height;

    public List<GuiEventListener> children() {
        return children;
    }

    protected <T extends GuiEventListener> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    // The widgets are rebuilt by init(); NeoForge then posts Init.Post with them.
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        children.clear();
        // No Init.Pre is posted before init(), unlike NeoForge's Screen.init, where a cancelled
        // Pre skips init() itself.
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children));
    }

    protected void init() {
    }

    public void render(int mouseX, int mouseY, float partialTick) {
    }

    public void removed() {
    }
}
