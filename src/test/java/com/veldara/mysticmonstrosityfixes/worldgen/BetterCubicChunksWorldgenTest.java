/*
 * Checks the Better Cubic Chunks worldgen changes on small hand-built worlds whose noise settings,
 * density functions and climate samplers are simple functions of Y or X, so every expected value
 * can be worked out by hand. The first test binds the overworld to cubic settings, with a second
 * dimension on the vanilla key. It then checks which settings supply density, build height and
 * surface rules at each Y. The band test loads GeneratorBands twice through its static calls, with
 * no packs and then with one pack file. The last two tests drive LayeredBiomeSource's biome search
 * and per-layer sampling.
 */
package com.veldara.mysticmonstrosityfixes.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.datafixers.util.Pair;

import dev.fallingcloud.bettercubicchunks.worldgen.GeneratorBands;
import dev.fallingcloud.bettercubicchunks.worldgen.LayeredBiomeSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.RandomState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BetterCubicChunksWorldgenTest {
    /**
     * One shared zero function fills every noise slot and climate parameter that a test leaves
     * flat.
     */
    private static final DensityFunction ZERO = DensityFunctions.zero();
    /**
     * Two distinct holders, so assertSame on a result tells which climate point a lookup chose.
     */
    private final Holder<Biome> plains = Holder.direct(new Biome());
    private final Holder<Biome> deep = Holder.direct(new Biome());

    /**
     * Every slot is zero except two adjacent ones, which both get finalDensity, so terrain in
     * these tests depends only on that one function.
     */
    private static NoiseRouter router(DensityFunction finalDensity) {
        DensityFunction z = ZERO;
        return new NoiseRouter(z, z, z, z, z, z, z, z, z, z, finalDensity, finalDensity, z, z, z);
    }

    /**
     * The surface rule returns the given block for any input, so after buildSurface the block
     * alone shows whose settings' rule ran.
     */
    private static NoiseGeneratorSettings settings(int minY, int height, DensityFunction finalDensity, Block surface) {
        return new NoiseGeneratorSettings(new NoiseSettings(minY, height), null, null, router(finalDensity),
                y -> surface.defaultBlockState(), List.of(), 63, false, true, true, false);
    }

    /**
     * Samples the fixed column x 5, z 7; the densities here depend only on Y, so the column does
     * not change the value.
     */
    private static double at(DensityFunction function, int y) {
        return function.compute(new DensityFunction.SinglePointContext(5, y, 7));
    }

    // Biome by temperature and depth: plains at depth 0, deep at depth 1.
    private MultiNoiseBiomeSource climateSource() {
        return new MultiNoiseBiomeSource(List.of(
                Pair.of(new Climate.ParameterPoint(0, 0, 0, 0, 0, 0), plains),
                Pair.of(new Climate.ParameterPoint(0, 0, 0, 0, 1, 0), deep)));
    }

    /**
     * The depth function goes in the fifth slot, the only parameter where climateSource's two
     * points differ; the rest stay zero and match both points equally.
     */
    private static Climate.Sampler sampler(DensityFunction depth) {
        return new Climate.Sampler(ZERO, ZERO, ZERO, ZERO, depth, ZERO, List.of());
    }

    @Test
    void cubicOverworldSettingsGetTheOverworldTerrainInsideItsBand() {
        RegistryAccess access = new RegistryAccess();
        access.register(Registries.DENSITY_FUNCTION,
                ResourceKey.create(Registries.DENSITY_FUNCTION, ResourceLocation.withDefaultNamespace("y")),
                context -> context.blockY());
        // The two densities give different values at every Y sampled below, so each value shows
        // its source: vanilla gives 64 - y, cubic gives -y / 8.
        NoiseGeneratorSettings vanilla = settings(-64, 384, context -> 64.0 - context.blockY(), Blocks.DIRT);
        NoiseGeneratorSettings cubic = settings(-320, 2688, context -> -context.blockY() / 8.0, Blocks.SAND);
        ResourceKey<NoiseGeneratorSettings> cubicKey = ResourceKey.create(Registries.NOISE_SETTINGS,
                ResourceLocation.fromNamespaceAndPath("bettercubicchunks", "cubic_overworld"));
        access.register(Registries.NOISE_SETTINGS, NoiseGeneratorSettings.OVERWORLD, vanilla);
        access.register(Registries.NOISE_SETTINGS, cubicKey, cubic);
        ResourceKey<Level> vanillaLevel = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.withDefaultNamespace("vanilla"));
        // The overworld uses the cubic key and a second dimension uses the vanilla key, so one
        // server shows both the merged and the untouched settings.
        MinecraftServer server = new MinecraftServer(access,
                Map.of(Level.OVERWORLD, cubicKey, vanillaLevel, NoiseGeneratorSettings.OVERWORLD));
        server.loadLevel();

        ServerLevel level = server.getLevel(Level.OVERWORLD);
        DensityFunction density = level.getChunkSource().randomState().router().finalDensity();
        // Band -59..320: the overworld's terrain inside, the cubic terrain outside.
        assertEquals(64.0, at(density, 0));
        assertEquals(64.0 - 319, at(density, 319));
        // Y 320 gives -320 / 8 = -40 and Y -60 gives 60 / 8 = 7.5, both from the cubic function,
        // so 320 itself is already outside the band; Y 319 gave the vanilla 64 - 319 = -255.
        assertEquals(-40.0, at(density, 320));
        assertEquals(7.5, at(density, -60));
        // Build height still follows the cubic settings' minY of -320, not the vanilla -64.
        assertEquals(-320, level.getMinBuildHeight());
        // The dimension on the vanilla key keeps vanilla's own router object, so the merge reaches
        // only the level that uses the cubic key.
        assertSame(vanilla.noiseRouter(), server.getLevel(vanillaLevel).getChunkSource().randomState().router());
        // The generator's surface step: the overworld's surface rule inside the band, the cubic one outside.
        LevelChunk chunk = new LevelChunk(level, new ChunkPos(0, 0));
        chunk.setBlockState(new BlockPos(1, 0, 1), Blocks.STONE.defaultBlockState(), false);
        chunk.setBlockState(new BlockPos(1, -100, 1), Blocks.STONE.defaultBlockState(), false);
        ((NoiseBasedChunkGenerator) level.getChunkSource().getGenerator()).buildSurface(null, null, null, chunk);
        // Both positions were stone; Y 0 lies inside the band and turns to the overworld's dirt,
        // while Y -100 lies below its bottom and gets the cubic sand.
        assertSame(Blocks.DIRT, chunk.getBlockState(new BlockPos(1, 0, 1)).getBlock());
        assertSame(Blocks.SAND, chunk.getBlockState(new BlockPos(1, -100, 1)).getBlock());
    }

    @Test
    void cubicOverworldBandIsExtendedOnlyInItsKnownShape(@TempDir Path pack) throws Exception {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("bettercubicchunks", "cubic_overworld");
        // With no packs, get returns the built-in band for cubic_overworld.
        GeneratorBands.load(Stream::empty);
        assertEquals(new GeneratorBands.Band(-16384, 19968, 13824, -320, -256, 2048, 2368, 2368), GeneratorBands.get(id));

        // A pack supplies a band at data/<namespace>/generator_bands/<path>.txt as eight
        // space-separated integers, read in the Band record's order.
        Path file = pack.resolve("data/bettercubicchunks/generator_bands/cubic_overworld.txt");
        Files.createDirectories(file.getParent());
        // Only the first three values differ from the built-in band and the last five are the
        // same, so the loaded band must equal the file exactly.
        Files.writeString(file, "-320 2688 16 -320 -256 2048 2368 2368");
        GeneratorBands.load(() -> Stream.of(new PathPackResources("changed", pack)));
        assertEquals(new GeneratorBands.Band(-320, 2688, 16, -320, -256, 2048, 2368, 2368), GeneratorBands.get(id));
    }

    @Test
    void deepLocateResultLandsOnTheTerrainSurface() {
        // Deep biome where x >= 64; terrain is solid below Y -200.
        Climate.Sampler sampler = sampler(context -> context.blockX() >= 64 ? 1 : 0);
        LayeredBiomeSource source = new LayeredBiomeSource(List.of(
                new LayeredBiomeSource.Layer(climateSource(), -2048, 0),
                new LayeredBiomeSource.Layer(climateSource(), 0, 2048)));
        // Density -200 - y is exactly 0 at Y -200, so -200 is the Y where the found position
        // should land.
        ServerLevel level = new ServerLevel(null, Level.OVERWORLD, -2048, 4096, null,
                new RandomState(router(context -> -200.0 - context.blockY())));

        // The search starts at Y -500 with radius 256, horizontal step 32 and vertical step 64,
        // and the predicate accepts only the deep holder.
        Pair<BlockPos, Holder<Biome>> found = source.findClosestBiome3d(new BlockPos(0, -500, 0), 256, 32, 64,
                deep::equals, sampler, level);
        // The search's own Y -500 is moved up to the surface at -200, and the biome stays deep.
        assertEquals(-200, found.getFirst().getY());
        assertSame(deep, found.getSecond());
        // Without a terrain surface the result is kept.
        ServerLevel air = new ServerLevel(null, Level.OVERWORLD, -2048, 4096, null, new RandomState(router(context -> -1.0)));
        // A density of -1 at every Y gives no solid block anywhere, so the searched Y of -500
        // comes back unchanged.
        assertEquals(-500, source.findClosestBiome3d(new BlockPos(0, -500, 0), 256, 32, 64, deep::equals, sampler, air)
                .getFirst().getY());
    }

    @Test
    void surfaceLayerSamplesBiomesAtZeroDepth() {
        // Depth is 1 everywhere, so climate sampled unchanged always picks deep.
        Climate.Sampler sampler = sampler(context -> 1.0);
        LayeredBiomeSource source = new LayeredBiomeSource(List.of(
                new LayeredBiomeSource.Layer(climateSource(), -2048, 0),
                new LayeredBiomeSource.Layer(climateSource(), 0, 2048)));
        // Y 10 is in the upper layer (0 to 2048), the one that holds Y 63; it samples at depth 0
        // instead of 1 and so yields plains.
        assertSame(plains, source.getNoiseBiome(0, 10, 0, sampler));
        // A layer without Y 63 keeps the sampled depth.
        assertSame(deep, source.getNoiseBiome(0, -10, 0, sampler));
    }
}
