// Stand-in for Minecraft's ChunkProgressListener: only what this mod touches.
package net.minecraft.server.level.progress;

public interface ChunkProgressListener {
}
