// Stand-in for Minecraft's ClientCommonPacketListenerImpl: only what this mod touches.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public abstract class ClientCommonPacketListenerImpl {
    private final Connection connection;

    protected ClientCommonPacketListenerImpl(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
