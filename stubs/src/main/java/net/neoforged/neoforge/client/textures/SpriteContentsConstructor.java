// Stand-in for NeoForge's SpriteContentsConstructor: only what this mod touches.
package net.neoforged.neoforge.client.textures;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

@FunctionalInterface
public interface SpriteContentsConstructor {
    SpriteContents create(ResourceLocation id, FrameSize frameSize, NativeImage nativeImage, ResourceMetadata metadata);
}
