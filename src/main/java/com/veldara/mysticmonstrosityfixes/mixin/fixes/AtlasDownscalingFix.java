/*
 * Replaces the loader returned by SpriteResourceLoader.create with one that delegates to it. The
 * wrapper swaps in its own sprite contents constructor, which passes the original constructor and
 * the sprite's data to AtlasDownscaling.create. That way matching sprites are shrunk before their
 * contents are built.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.AtlasDownscaling;

import java.util.Collection;

import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wraps the sprite resource loader that the sprite loader builds an atlas with, so the sprite contents
 * constructor it is handed goes through AtlasDownscaling: sprites that an entry matches are shrunk
 * before their contents are built.
 */
@Mixin(SpriteResourceLoader.class)
public interface AtlasDownscalingFix {
    /**
     * Injected at return so the vanilla loader is built first and can be captured; cancellable is
     * required for setReturnValue to replace it.
     */
    @Inject(method = "create", at = @At("RETURN"), cancellable = true)
    private static void mmf$downscale(Collection<MetadataSectionSerializer<?>> serializers,
            CallbackInfoReturnable<SpriteResourceLoader> cir) {
        SpriteResourceLoader loader = cir.getReturnValue();
        // The constructor still builds the contents, from the smaller image when a rule matches.
        cir.setReturnValue((id, resource, constructor) -> loader.loadSprite(id, resource,
                (name, frameSize, image, metadata) -> AtlasDownscaling.create(constructor, name, frameSize, image, metadata)));
    }
}
