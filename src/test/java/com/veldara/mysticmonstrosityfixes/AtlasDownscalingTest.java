/*
 * Tests atlas downscaling end to end. It writes PNGs into a temporary pack, runs a client resource
 * reload that loads the block atlas sprites, and compares sizes and pixels. The first test covers
 * creating the entries file, rereading it on the next reload, whole images and animation frames.
 * The second covers rule order, factor limits and alpha-weighted averaging. Expected pixels come
 * from box, a rounded per-channel mean of PATTERN.
 */
package com.veldara.mysticmonstrosityfixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.Unit;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtlasDownscalingTest {
	// Red equals blue, so the ARGB written to the PNG reads the same as the image's RGBA ints.
	private static final IntBinaryOperator PATTERN = (x, y) -> 0xFF000000 | (x * 40 + y * 7) * 0x10001 | (y * 50 + x) << 8;

	@TempDir
	Path pack;

	@Test
	void clientReloadDownscalesMatchingSpritesFrameByFrame() throws Exception {
		png("big", 4, 4, PATTERN);
		png("strip", 3, 6, PATTERN);
		// The empty animation section makes the 3x6 strip a sheet of two square 3x3 frames.
		Files.writeString(pack.resolve("assets/mmfa/textures/block/strip.png.mcmeta"), "{\"animation\": {}}");
		png("other", 4, 4, PATTERN);
		// With no entries file, the reload creates it holding only its header, and nothing shrinks.
		Path entries = AtlasDownscalingEntries.file();
		Files.deleteIfExists(entries);
		assertImage(reload(), "big", 4, 4, 4, 4, PATTERN);
		assertTrue(Files.readString(entries).startsWith("# Atlas downscaling entries"));
		// The next client reload reads the entries again.
		Files.write(entries, List.of("mmfa:block/other=two", "mmfa:block/(big|strip)=1"), StandardOpenOption.APPEND);
		Map<ResourceLocation, SpriteContents> sprites = reload();
		// 4x4 into 2x2 boxes; the strip's two 3x3 frames each into one pixel.
		assertImage(sprites, "big", 2, 2, 2, 2, (x, y) -> box(2 * x, 2 * y, 2, 2));
		assertImage(sprites, "strip", 1, 1, 1, 2, (x, y) -> box(0, 3 * y, 3, 3));
		assertImage(sprites, "other", 4, 4, 4, 4, PATTERN);
		String log = Files.readString(FMLPaths.GAMEDIR.get().resolve("logs/" + AtlasDownscalingLog.FILE_NAME));
		// The log must hold a line with a digit, the matching rule, the sprite id and its new 2x2
		// size.
		assertTrue(log.matches("(?s).*\\d mmfa:block/\\(big\\|strip\\)=1 +mmfa:block/big +2x2\\R.*"), log);
	}

	@Test
	void firstRuleWinsFactorsAreLimitedAndAveragingIsAlphaWeighted() throws Exception {
		png("a", 4, 4, PATTERN);
		png("huge", 4, 2, PATTERN);
		png("zero", 2, 2, PATTERN);
		// Left box: one opaque white pixel among transparent red ones; right box: transparent red only.
		png("mix", 4, 2, (x, y) -> x == 0 && y == 0 ? -1 : 0x00FF0000);
		// a matches both its own rule and the catch-all; a=2 taking it to one pixel, where the
		// catch-all's =1 would give 2x2, shows that the first rule wins.
		Files.write(AtlasDownscalingEntries.file(), List.of("mmfa:block/a=2", "mmfa:block/huge=64", "mmfa:block/zero=0",
				"mmfa:block/.*=1"));
		Map<ResourceLocation, SpriteContents> sprites = reload();
		assertImage(sprites, "a", 1, 1, 1, 1, (x, y) -> box(0, 0, 4, 4));
		// huge=64 and zero=0 both end at one pixel averaging the whole image.
		assertImage(sprites, "huge", 1, 1, 1, 1, (x, y) -> box(0, 0, 4, 2));
		assertImage(sprites, "zero", 1, 1, 1, 1, (x, y) -> box(0, 0, 2, 2));
		// Left box: alpha (255+0+0+0)/4 rounds to 0x40 and the colour comes only from the opaque
		// white pixel; the all-transparent right box averages to 0.
		assertImage(sprites, "mix", 2, 1, 2, 1, (x, y) -> x == 0 ? 0x40FFFFFF : 0);
	}

	/**
	 * Both executors run tasks inline, so join returns only after the listener has stored the
	 * sprites.
	 */
	private Map<ResourceLocation, SpriteContents> reload() {
		ReloadableResourceManager manager = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
		AtomicReference<Map<ResourceLocation, SpriteContents>> sprites = new AtomicReference<>();
		manager.registerReloadListener(resources -> sprites.set(SpriteLoader.loadSprites(resources, "block")));
		manager.createReload(Runnable::run, Runnable::run, CompletableFuture.completedFuture(Unit.INSTANCE),
				List.of(new PathPackResources("test", pack))).done().join();
		return sprites.get();
	}

	/**
	 * Written as ARGB under assets/mmfa/textures/block, where the block atlas loader finds it as
	 * mmfa:block/<name>.
	 */
	private void png(String name, int width, int height, IntBinaryOperator argb) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, argb.applyAsInt(x, y));
			}
		}
		Path file = pack.resolve("assets/mmfa/textures/block/" + name + ".png");
		Files.createDirectories(file.getParent());
		ImageIO.write(image, "png", file.toFile());
	}

	// Rounded per-channel mean of the opaque PATTERN over a box.
	private static int box(int left, int top, int width, int height) {
		int result = 0xFF000000;
		for (int shift = 0; shift < 24; shift += 8) {
			int sum = 0;
			for (int y = top; y < top + height; y++) {
				for (int x = left; x < left + width; x++) {
					sum += PATTERN.applyAsInt(x, y) >> shift & 255;
				}
			}
			// Adding half the pixel count rounds to nearest: red over box(0,0,2,2) sums
			// 0+40+7+47=94, and (94+2)/4 gives 24.
			result |= (sum + width * height / 2) / (width * height) << shift;
		}
		return result;
	}

	private static void assertImage(Map<ResourceLocation, SpriteContents> sprites, String name, int frameWidth, int frameHeight,
			int width, int height, IntBinaryOperator expected) {
		SpriteContents contents = sprites.get(id(name));
		// contents.width and height give one frame, while the first mip image holds the whole
		// sheet, so the strip is 1x1 per frame and 1x2 overall.
		assertEquals(List.of(frameWidth, frameHeight, width, height), List.of(contents.width(), contents.height(),
				contents.byMipLevel[0].getWidth(), contents.byMipLevel[0].getHeight()), name);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// getPixelRGBA is compared directly with ARGB values, which holds because red
				// equals blue in PATTERN, in box results and in the mix values.
				assertEquals(expected.applyAsInt(x, y), contents.byMipLevel[0].getPixelRGBA(x, y), name + " " + x + "," + y);
			}
		}
	}

	private static ResourceLocation id(String name) {
		return ResourceLocation.fromNamespaceAndPath("mmfa", "block/" + name);
	}
}
