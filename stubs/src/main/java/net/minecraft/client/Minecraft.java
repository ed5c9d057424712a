// Stand-in for Minecraft's Minecraft client: only what this mod touches.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    private final Window window = new Window(854, 480);

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isEnforceUnicode() {
        return options.forceUnicodeFont;
    }

    public void clearClientLevel(Screen nextScreen) {
        ClientPacketListener listener = getConnection();
        if (listener != null) {
            listener.close();
        }
        player = null;
        level = null;
        screen = nextScreen;
    }

    public void tick() {
    }
}
