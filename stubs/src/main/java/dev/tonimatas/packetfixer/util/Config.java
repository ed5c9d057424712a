// Stand-in for Packet Fixer's Config: only what this mod touches.
package dev.tonimatas.packetfixer.util;

public class Config {
    private static int varInt21Size = 5;

    public static int getVarInt21Size() {
        return varInt21Size;
    }

    public static void setVarInt21Size(int size) {
        varInt21Size = size;
    }
}
