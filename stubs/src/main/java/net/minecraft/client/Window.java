// Stand-in for Minecraft's Window: only what this mod touches.
package net.minecraft.client;

public class Window {
    private int width;
    private int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setWindowed(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int calculateScale(int guiScale, boolean forceUnicode) {
        int scale = 1;
        // Minecraft's Window divides its framebuffer size here; this stub divides its stored width
        // and height.
        while (scale != guiScale && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        if (forceUnicode && scale % 2 != 0) {
            scale++;
        }
        return scale;
    }
}
