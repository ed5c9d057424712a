// Stand-in for Minecraft's ClientAdvancements: only what this mod touches.
package net.minecraft.client.multiplayer;

public class ClientAdvancements {
}
