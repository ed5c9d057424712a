package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.mojang.blaze3d.platform.NativeImage;
import com.veldara.mysticmonstrosityfixes.AtlasDownscaling;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.neoforged.neoforge.client.textures.SpriteContentsConstructor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Routes the sprite loader's construction of sprite contents through AtlasDownscaling, so sprites
 * that an entry matches are shrunk before their contents are built.
 */
@Mixin(SpriteLoader.class)
public class AtlasDownscalingFix {
    @Redirect(
        method = "loadSprite",
        at = @At(
            value = "INVOKE",
            target = "Lnet/neoforged/neoforge/client/textures/SpriteContentsConstructor;create(" +
                    "Lnet/minecraft/resources/ResourceLocation;" +
                    "Lnet/minecraft/client/resources/metadata/animation/FrameSize;" +
                    "Lcom/mojang/blaze3d/platform/NativeImage;" +
                    "Lnet/minecraft/server/packs/resources/ResourceMetadata;)" +
                    "Lnet/minecraft/client/renderer/texture/SpriteContents;"
        )
    )
    private static SpriteContents mmf$downscale(
        SpriteContentsConstructor constructor,
        ResourceLocation name,
        FrameSize frameSize,
        NativeImage image,
        ResourceMetadata metadata
    ) {
        // The constructor still builds the contents, from the smaller image when a rule matches.
        return AtlasDownscaling.create(constructor, name, frameSize, image, metadata);
    }
}
