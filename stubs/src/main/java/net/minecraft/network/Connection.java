// Stand-in for Minecraft's Connection: only what this mod touches.
package net.minecraft.network;

public class Connection {
}
