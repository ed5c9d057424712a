// Stand-in for Minecraft's Style: only what this mod touches.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final Boolean bold;

    private Style(Boolean bold) {
        this.bold = bold;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public Style withBold(Boolean bold) {
        return new Style(bold);
    }

    public boolean isEmpty() {
        return bold == null;
    }
}
