// Stand-in for Minecraft's Unit: only what this mod touches.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
