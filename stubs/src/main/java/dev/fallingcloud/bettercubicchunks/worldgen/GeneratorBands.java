// Stand-in for Better Cubic Chunks' GeneratorBands: only what this mod touches.
package dev.fallingcloud.bettercubicchunks.worldgen;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public final class GeneratorBands {
    private static Map<ResourceLocation, Band> bands = Map.of();

    private GeneratorBands() {
    }

    // Builds the band map; the stand-in knows only the built-in cubic overworld band.
    public static void load(ResourceManager manager) {
        bands = Map.of(ResourceLocation.fromNamespaceAndPath("bettercubicchunks", "cubic_overworld"),
                new Band(-320, 2688, 0, -320, -256, 2048, 2368, 2368));
    }

    public static Band get(ResourceLocation id) {
        return bands.get(id);
    }

    public record Band(int minY, int height, int lavaFloorHeight, int deepLavaMinY, int deepLavaMaxY,
            int lodSkyMinY, int lodSkyMaxY, int airAboveY) {
    }
}
