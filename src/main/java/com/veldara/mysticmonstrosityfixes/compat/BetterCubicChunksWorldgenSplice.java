/*
 * Replaces the two cubic overworld noise settings with copies whose terrain density and surface
 * rules come from the registered vanilla overworld inside that overworld's height band, and from
 * the cubic settings elsewhere. Callers pass a settings holder to get. Until setRegistryAccess has
 * supplied registries, get returns the holder's own value. Once they are set, it builds a spliced
 * copy once per holder and caches it. Setting new registries empties the cache, so the next get
 * rebuilds from them.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.VerticalAnchor;

import org.slf4j.Logger;

/**
 * Splices the vanilla overworld terrain (initial and final density) and surface
 * rules into Better Cubic Chunks' cubic overworld settings. The vanilla parts
 * apply from five blocks above the overworld's minimum Y up to (excluding) its
 * top; outside that band BCC's noise router and surface rules stay in place.
 * All other noise router fields are kept from BCC's settings.
 * <p>
 * Opt out with {@code -Dmysticmonstrosityfixes.keepCubicOverworldNoise=true} to
 * keep BCC's noise untouched.
 */
public final class BetterCubicChunksWorldgenSplice {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final ResourceLocation CUBIC_OVERWORLD =
            ResourceLocation.fromNamespaceAndPath("bettercubicchunks", "cubic_overworld");
    private static final ResourceLocation CUBIC_DEFAULT =
            ResourceLocation.fromNamespaceAndPath("bettercubicchunks", "cubic_default");
    /**
     * The vanilla "y" density function, used as the selector input so each range choice switches
     * on block height.
     */
    private static final ResourceKey<DensityFunction> Y_FUNCTION = ResourceKey.create(
            Registries.DENSITY_FUNCTION, ResourceLocation.withDefaultNamespace("y")
    );

    private static final String OPT_OUT = "mysticmonstrosityfixes.keepCubicOverworldNoise";
    /**
     * Weak keys let holders that are no longer referenced elsewhere drop out. The synchronized
     * wrapper also serialises computeIfAbsent, so a splice runs while the map is locked.
     */
    private static final Map<Holder<NoiseGeneratorSettings>, NoiseGeneratorSettings> CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Null until setRegistryAccess is called; while null, get returns settings unspliced.
     */
    private static volatile RegistryAccess registryAccess;
    private static boolean announced;

    private BetterCubicChunksWorldgenSplice() {
    }

    /** Sets the registries used for splicing and drops previously spliced settings. */
    public static void setRegistryAccess(RegistryAccess access) {
        // Cached copies were built from the previous registries, so they are discarded.
        registryAccess = access;
        CACHE.clear();
    }

    public static NoiseGeneratorSettings get(Holder<NoiseGeneratorSettings> holder) {
        final NoiseGeneratorSettings original = holder.value();
        // Settings are returned unchanged when the opt-out property is "true" or the holder is not
        // keyed as one of the two cubic settings.
        if (Boolean.getBoolean(OPT_OUT) || !isCubicSettings(holder)) return original;
        final RegistryAccess access = registryAccess;
        if (access == null) return original;
        return CACHE.computeIfAbsent(holder, ignored -> splice(original, access));
    }

    private static boolean isCubicSettings(Holder<NoiseGeneratorSettings> holder) {
        // A direct holder has no key, so it yields false and is never spliced.
        return holder.unwrapKey()
                .map(key -> key.location().equals(CUBIC_OVERWORLD)
                        || key.location().equals(CUBIC_DEFAULT))
                .orElse(false);
    }

    /**
     * Hands the overworld dimension type to TerraFusion's setter on the
     * overworld settings, when that setter exists.
     */
    private static void adaptTerraFusionOverworld(
            NoiseGeneratorSettings overworld,
            RegistryAccess access
    ) {
        try {
            final Method setter = overworld.getClass().getMethod(
                    "sethexabiomeultimatefusionDimensionTypeReference", Holder.class
            );
            final Holder.Reference<DimensionType> dimension = access.lookupOrThrow(
                    Registries.DIMENSION_TYPE
            ).getOrThrow(BuiltinDimensionTypes.OVERWORLD);
            // Any failure other than a missing setter is logged at debug level only, and splicing
            // goes on with the overworld settings as they are.
            setter.invoke(overworld, dimension);
        } catch (NoSuchMethodException ignored) {
            // TerraFusion's setter is absent; nothing to adapt.
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.debug("Could not adapt TerraFusion surface rules for the cubic overworld",
                    exception);
        }
    }

    private static NoiseGeneratorSettings splice(
            NoiseGeneratorSettings cubic, RegistryAccess access) {
        final Holder<NoiseGeneratorSettings> overworldHolder =
                access.lookupOrThrow(Registries.NOISE_SETTINGS)
                        .get(NoiseGeneratorSettings.OVERWORLD).orElse(null);
        // With no overworld settings registered there is nothing to splice in, so the cubic
        // settings are used as they are.
        if (overworldHolder == null) return cubic;
        final NoiseGeneratorSettings overworld = overworldHolder.value();
        if (overworld == cubic) return cubic;
        // Runs before the overworld surface rule is read below, so that rule is taken after the
        // adaptation.
        adaptTerraFusionOverworld(overworld, access);
        final int minY = overworld.noiseSettings().minY();
        final int height = overworld.noiseSettings().height();
        // Vanilla band: from five blocks above the overworld bottom up to, excluding, its top.
        final int surfaceMin = minY + 5;
        // Example: minY -64 and height 384 give surfaceMin -59 and surfaceMax 320, so vanilla
        // applies for Y -59 to 319.
        final int surfaceMax = minY + height;
        // A height of 5 or less would make surfaceMin reach or pass surfaceMax, leaving an empty
        // band.
        if (height <= 5) return cubic;

        final DensityFunction y = access.lookupOrThrow(Registries.DENSITY_FUNCTION)
                .getOrThrow(Y_FUNCTION).value();
        final NoiseRouter base = cubic.noiseRouter();
        final NoiseRouter overworldRouter = overworld.noiseRouter();
        // rangeChoice uses the first function when y is at least surfaceMin and below surfaceMax,
        // and the second otherwise. With the example band, Y 320 already falls back to the cubic
        // density.
        final DensityFunction finalDensity = DensityFunctions.rangeChoice(
                y,
                surfaceMin,
                surfaceMax,
                overworldRouter.finalDensity(),
                base.finalDensity()
        );
        final DensityFunction initialDensity = DensityFunctions.rangeChoice(
                y,
                surfaceMin,
                surfaceMax,
                overworldRouter.initialDensityWithoutJaggedness(),
                base.initialDensityWithoutJaggedness()
        );
        // Arguments follow the NoiseRouter record order. Only the initial and final density slots
        // take the spliced functions.
        final NoiseRouter splicedRouter = new NoiseRouter(
                base.barrierNoise(), base.fluidLevelFloodednessNoise(),
                base.fluidLevelSpreadNoise(), base.lavaNoise(),
                base.temperature(), base.vegetation(), base.continents(),
                base.erosion(), base.depth(), base.ridges(),
                initialDensity, finalDensity, base.veinToggle(),
                base.veinRidged(), base.veinGap()
        );
        // With a zero depth multiplier, yBlockCheck holds when block Y is at or above the anchor.
        // The nested not therefore limits the overworld rule to surfaceMin up to surfaceMax minus
        // one.
        final SurfaceRules.RuleSource surfaceBand = SurfaceRules.ifTrue(
                SurfaceRules.yBlockCheck(VerticalAnchor.absolute(surfaceMin), 0),
                SurfaceRules.ifTrue(
                        SurfaceRules.not(SurfaceRules.yBlockCheck(
                                VerticalAnchor.absolute(surfaceMax), 0
                        )),
                        overworld.surfaceRule()
                )
        );
        // The sequence takes the first rule that yields a block. Outside the band, or where the
        // overworld rule gives nothing, the cubic rule decides.
        final SurfaceRules.RuleSource splicedSurface = SurfaceRules.sequence(
                surfaceBand,
                cubic.surfaceRule()
        );
        if (!announced) {
            announced = true;
            LOGGER.info("Spliced minecraft:overworld terrain and surface rules into the cubic overworld settings for Y {}..{}; the cubic cavern, underdeep and sky bands keep BCC's rules", surfaceMin, surfaceMax);
        }
        // Apart from the router and surface rule, every field is copied from the cubic settings,
        // so height, sea level and default blocks stay cubic.
        return new NoiseGeneratorSettings(
                cubic.noiseSettings(),
                cubic.defaultBlock(),
                cubic.defaultFluid(),
                splicedRouter,
                splicedSurface,
                cubic.spawnTarget(),
                cubic.seaLevel(),
                cubic.disableMobGeneration(),
                cubic.isAquifersEnabled(),
                cubic.oreVeinsEnabled(),
                cubic.useLegacyRandomSource()
        );
    }
}
