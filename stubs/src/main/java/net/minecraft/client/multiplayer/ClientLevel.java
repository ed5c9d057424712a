// Stand-in for Minecraft's ClientLevel: only what this mod touches.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
