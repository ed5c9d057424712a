// Stand-in for Minecraft's Registry: only what this mod touches (a type for registry keys).
package net.minecraft.core;

public interface Registry<T> {
}
