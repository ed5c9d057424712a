// Stand-in for Minecraft's SpriteLoader: only what this mod touches.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.neoforged.neoforge.client.textures.SpriteContentsConstructor;

public final class SpriteLoader {
    private SpriteLoader() {
    }

    // Loads every PNG under textures/<directory> of the manager's packs (a later pack wins), keyed by sprite id
    // (the path below textures/ without .png); a sprite's animation comes from its .png.mcmeta.
    public static Map<ResourceLocation, SpriteContents> loadSprites(ResourceManager manager, String directory) {
        Map<ResourceLocation, IoSupplier<InputStream>> files = new HashMap<>();
        manager.listPacks().forEach(pack -> pack.getNamespaces(PackType.CLIENT_RESOURCES).forEach(namespace ->
                pack.listResources(PackType.CLIENT_RESOURCES, namespace, "textures/" + directory, files::put)));
        Map<ResourceLocation, SpriteContents> sprites = new HashMap<>();
        files.forEach((file, png) -> {
            String path = file.getPath();
            if (path.endsWith(".png")) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                        path.substring("textures/".length(), path.length() - 4));
                SpriteContents contents = loadSprite(id, png,
                        files.get(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path + ".mcmeta")), SpriteContents::new);
                if (contents != null) {
                    sprites.put(id, contents);
                }
            }
        });
        return sprites;
    }

    // Reads the image and its metadata and builds the contents through the constructor; null when unreadable.
    public static SpriteContents loadSprite(ResourceLocation id, IoSupplier<InputStream> png, IoSupplier<InputStream> mcmeta,
            SpriteContentsConstructor constructor) {
        ResourceMetadata metadata;
        NativeImage image;
        try {
            try (InputStream stream = mcmeta == null ? null : mcmeta.get()) {
                metadata = stream == null ? ResourceMetadata.EMPTY : ResourceMetadata.fromJsonStream(stream);
            }
            try (InputStream stream = png.get()) {
                image = NativeImage.read(stream);
            }
        } catch (IOException exception) {
            return null;
        }
        FrameSize frameSize = metadata.frameSize(image.getWidth(), image.getHeight());
        return constructor.create(id, frameSize, image, metadata);
    }

    public record Preparations(int width, int height, int mipLevel, Map<ResourceLocation, TextureAtlasSprite> regions) {
    }
}
