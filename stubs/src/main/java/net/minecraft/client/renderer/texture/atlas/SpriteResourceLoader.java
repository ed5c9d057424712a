// Stand-in for Minecraft's SpriteResourceLoader (with NeoForge's constructor overload): only what this mod touches.
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.neoforged.neoforge.client.textures.SpriteContentsConstructor;

@FunctionalInterface
public interface SpriteResourceLoader {
    // The loader reads the image and its metadata and builds the contents through the constructor; null when
    // unreadable. The stand-in's metadata holds only the animation frame size, so no section needs choosing.
    static SpriteResourceLoader create(Collection<MetadataSectionSerializer<?>> serializers) {
        // The serializers argument is never read in this stub, while Minecraft's loader uses them
        // to read the resource's metadata sections.
        return (id, resource, constructor) -> {
            ResourceMetadata metadata;
            NativeImage image;
            try {
                metadata = resource.metadata();
                try (InputStream stream = resource.open()) {
                    image = NativeImage.read(stream);
                }
            } catch (IOException exception) {
                return null;
            }
            return constructor.create(id, metadata.frameSize(image.getWidth(), image.getHeight()), image, metadata);
        };
    }

    default SpriteContents loadSprite(ResourceLocation id, Resource resource) {
        return loadSprite(id, resource, SpriteContents::new);
    }

    SpriteContents loadSprite(ResourceLocation id, Resource resource, SpriteContentsConstructor constructor);
}
