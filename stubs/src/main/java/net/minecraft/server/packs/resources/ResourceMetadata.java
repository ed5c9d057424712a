// Stand-in for Minecraft's ResourceMetadata: only what this mod touches.
package net.minecraft.server.packs.resources;

public interface ResourceMetadata {
    ResourceMetadata EMPTY = new ResourceMetadata() {
    };
}
