// Stand-in for Minecraft's MetadataSectionSerializer: only the type, which names the metadata sections a loader keeps.
package net.minecraft.server.packs.metadata;

public interface MetadataSectionSerializer<T> {
}
