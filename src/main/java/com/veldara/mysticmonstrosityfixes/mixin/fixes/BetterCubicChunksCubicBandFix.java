package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.mojang.logging.LogUtils;

import dev.fallingcloud.bettercubicchunks.worldgen.GeneratorBands;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The {@code cubic_overworld} band only spans {@code [-320, 2368)}, so the deep and high-sky biomes
 * of the biome source fall outside any generation band. After {@code load} builds the band map, the
 * band's bounds are extended to Y&nbsp;-16384..+3584.
 *
 * <p>The extension is skipped if the upstream band does not have the known shape.
 */
@Pseudo
@Mixin(targets = "dev.fallingcloud.bettercubicchunks.worldgen.GeneratorBands", remap = false)
public class BetterCubicChunksCubicBandFix {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation CUBIC_OVERWORLD = ResourceLocation.fromNamespaceAndPath(
            "bettercubicchunks", "cubic_overworld");

    // Extended vertical range of the band; the band's other values are kept.
    private static final int UNDERDEEP_MIN_Y = -16384;
    private static final int SKY_TOP_Y = 3584;

    // Absolute Y of the lava floor; the band stores it as a height above its bottom.
    private static final int MAGMA_TOP_Y = -2560;

    /**
     * Runs after every load, so each reload extends the newly built map; the shape check stops a
     * band that is already extended from being changed again.
     */
    @Inject(method = "load", at = @At("RETURN"), remap = false)
    private static void mysticmonstrosityfixes$extendCubicBand(ResourceManager manager, CallbackInfo callback) {
        try {
            // The map is read from the static field bands by reflection; if that field is missing,
            // the catch below runs and the bands stay as loaded.
            Field field = GeneratorBands.class.getDeclaredField("bands");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<ResourceLocation, GeneratorBands.Band> current =
                    (Map<ResourceLocation, GeneratorBands.Band>) field.get(null);
            GeneratorBands.Band old = current.get(CUBIC_OVERWORLD);
            if (old == null) {
                return;
            }
            // Only adapt the exact known upstream band; any other shape passes through unchanged.
            if (old.minY() != -320 || old.height() != 2688 || old.lavaFloorHeight() != 0) {
                return;
            }
            // A copy is edited rather than the current map, and the field is then pointed at the
            // new map as a whole.
            Map<ResourceLocation, GeneratorBands.Band> fixed = new HashMap<>(current);
            // Height is 3584 - (-16384) = 19968 and the lava floor offset is -2560 - (-16384) =
            // 13824; the deep-lava, LOD-sky and air values are copied from the old band.
            fixed.put(CUBIC_OVERWORLD, new GeneratorBands.Band(
                    UNDERDEEP_MIN_Y, SKY_TOP_Y - UNDERDEEP_MIN_Y, MAGMA_TOP_Y - UNDERDEEP_MIN_Y, old.deepLavaMinY(),
                    old.deepLavaMaxY(), old.lodSkyMinY(), old.lodSkyMaxY(), old.airAboveY()));
            // Map.copyOf throws on null keys or values; the catch then runs and the field keeps
            // its old map.
            field.set(null, Map.copyOf(fixed));
            LOGGER.info("Extended Better Cubic Chunks' cubic_overworld band to Y {}..{} so its deep, cavern and sky biomes generate",
                    UNDERDEEP_MIN_Y, SKY_TOP_Y);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Any failure leaves the band as upstream loaded it, and load itself still completes
            // normally.
            LOGGER.warn("Could not extend Better Cubic Chunks' cubic_overworld generation band", exception);
        }
    }
}
