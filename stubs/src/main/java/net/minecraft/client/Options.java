// Stand-in for Minecraft's Options: only what this mod touches.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    /**
     * A plain field here; the game holds this as an OptionInstance<Boolean> read through
     * forceUnicodeFont().
     */
    public boolean forceUnicodeFont;

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
