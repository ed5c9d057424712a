// Stand-in for Minecraft's AbstractContainerMenu: only what this mod touches.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
