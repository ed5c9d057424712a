// Stand-in for Minecraft's SpriteLoader: only what this mod touches.
package net.minecraft.client.renderer.texture;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;

public final class SpriteLoader {
    private SpriteLoader() {
    }

    // Loads every PNG under textures/<directory> of the manager's packs (a later pack wins), keyed by sprite id
    // (the path below textures/ without .png), through the loader that SpriteResourceLoader.create returns, as the
    // game loads an atlas; a sprite's animation comes from its .png.mcmeta.
    public static Map<ResourceLocation, SpriteContents> loadSprites(ResourceManager manager, String directory) {
        Map<ResourceLocation, IoSupplier<InputStream>> files = new HashMap<>();
        manager.listPacks().forEach(pack -> pack.getNamespaces(PackType.CLIENT_RESOURCES).forEach(namespace ->
                pack.listResources(PackType.CLIENT_RESOURCES, namespace, "textures/" + directory, files::put)));
        SpriteResourceLoader loader = SpriteResourceLoader.create(List.of());
        Map<ResourceLocation, SpriteContents> sprites = new HashMap<>();
        files.forEach((file, png) -> {
            String path = file.getPath();
            if (path.endsWith(".png")) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                        path.substring("textures/".length(), path.length() - 4));
                IoSupplier<InputStream> mcmeta = files.get(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path + ".mcmeta"));
                SpriteContents contents = loader.loadSprite(id, new Resource(png, () -> {
                    try (InputStream stream = mcmeta == null ? null : mcmeta.get()) {
                        return stream == null ? ResourceMetadata.EMPTY : ResourceMetadata.fromJsonStream(stream);
                    }
                }));
                if (contents != null) {
                    sprites.put(id, contents);
                }
            }
        });
        return sprites;
    }

    /**
     * Has no missing sprite or readyForUpload future, both of which the game's Preparations record
     * carries.
     */
    public record Preparations(int width, int height, int mipLevel, Map<ResourceLocation, TextureAtlasSprite> regions) {
    }
}
