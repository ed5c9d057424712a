// Stand-in for Minecraft's Style: only what this mod touches.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }
}
