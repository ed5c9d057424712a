// Stand-in for Minecraft's Connection: only what this mod touches.
package net.minecraft.network;

public class Connection {
    private boolean connected = true;

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
