// Stand-in for Minecraft's DataComponentType: only what this mod touches.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}
