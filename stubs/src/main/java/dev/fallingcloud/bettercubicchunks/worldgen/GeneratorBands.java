// Stand-in for Better Cubic Chunks' GeneratorBands: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.worldgen;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

public final class GeneratorBands {
    private static final String FOLDER = "generator_bands/";
    private static Map<ResourceLocation, Band> bands = Map.of();

    private GeneratorBands() {
    }

    // Builds the band map: the built-in cubic overworld band, then each pack's
    // data/<namespace>/generator_bands/<name>.txt (the band's 8 values), later packs winning.
    public static void load(ResourceManager manager) {
        Map<ResourceLocation, Band> loaded = new HashMap<>();
        loaded.put(ResourceLocation.fromNamespaceAndPath("bettercubicchunks", "cubic_overworld"),
                new Band(-320, 2688, 0, -320, -256, 2048, 2368, 2368));
        manager.listPacks().forEach(pack -> pack.getNamespaces(PackType.SERVER_DATA).forEach(namespace ->
                pack.listResources(PackType.SERVER_DATA, namespace, FOLDER, (id, resource) -> {
                    try (InputStream in = resource.get()) {
                        int[] v = Arrays.stream(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+"))
                                .mapToInt(Integer::parseInt).toArray();
                        String path = id.getPath();
                        loaded.put(ResourceLocation.fromNamespaceAndPath(namespace,
                                path.substring(FOLDER.length(), path.lastIndexOf('.'))),
                                new Band(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                })));
        bands = Map.copyOf(loaded);
    }

    public static Band get(ResourceLocation id) {
        return bands.get(id);
    }

    public record Band(int minY, int height, int lavaFloorHeight, int deepLavaMinY, int deepLavaMaxY,
            int lodSkyMinY, int lodSkyMaxY, int airAboveY) {
    }
}
