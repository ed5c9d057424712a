// Stand-in for Minecraft's BakedModel: only what this mod touches.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
