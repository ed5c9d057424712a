/*
 * Shrinks atlas sprites whose ids match user-supplied regex rules before they become sprite
 * contents. create finds the first matching rule for the sprite and turns its factor into a
 * power-of-two divisor. It then box-filters every animation frame of the RGBA image into a smaller
 * native image through raw memory access, and hands the result to the NeoForge constructor. Rules
 * are parsed once from the entries file and cached until invalidateRules clears them, while each
 * thread keeps its own reusable matchers bound to a mutable sprite id. Time spent filtering goes
 * to AtlasDownscalingTiming, and each successful downscale goes to AtlasDownscalingLog.
 */
package com.veldara.mysticmonstrosityfixes;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.veldara.mysticmonstrosityfixes.mixin.fixes.AtlasDownscalingNativeImageAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.neoforged.neoforge.client.textures.SpriteContentsConstructor;

import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;

public final class AtlasDownscaling {
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Caps the shift so 1L << factor cannot wrap, since Java masks long shift counts to 0..63;
	 * 2^40 already exceeds any int dimension, so such factors shrink each side to 1.
	 */
	private static final long MAX_DIVISOR_SHIFT = 40;
	/**
	 * Matchers are stateful, so each thread gets its own set instead of sharing one.
	 */
	private static final ThreadLocal<MatchState> MATCH_STATE = ThreadLocal.withInitial(MatchState::new);
	/**
	 * Null means not loaded yet; volatile lets readers see a freshly parsed list without taking
	 * the lock.
	 */
	private static volatile List<Rule> rules;

	private AtlasDownscaling() {
	}

	/**
	 * Clearing the cache makes the next lookup re-read and re-parse the entries file.
	 */
	public static void invalidateRules() {
		synchronized (AtlasDownscaling.class) {
			rules = null;
		}
	}

	/**
	 * When no rule matches, the size would not change, or filtering throws, the original image
	 * goes to the constructor unchanged; otherwise the constructor receives the smaller copy and
	 * the original is closed only after non-null contents come back.
	 */
	public static SpriteContents create(SpriteContentsConstructor constructor, ResourceLocation name, FrameSize frameSize,
			NativeImage image, ResourceMetadata metadata) {
		Rule rule = ruleFor(name);
		if (rule == null) {
			return constructor.create(name, frameSize, image, metadata);
		}
		// Example: factor 2 gives divisor 4, so a 64x32 frame becomes 16x8; a 3x3 frame with
		// factor 1 floors to 1x1, and no side goes below 1.
		long divisor = divisor(rule.factor());
		int targetWidth = (int) Math.max(1, frameSize.width() / divisor);
		int targetHeight = (int) Math.max(1, frameSize.height() / divisor);
		// A 1x1 frame stays 1x1 under any factor, so no copy is made.
		if (targetWidth == frameSize.width() && targetHeight == frameSize.height()) {
			return constructor.create(name, frameSize, image, metadata);
		}
		FrameSize targetFrame = new FrameSize(targetWidth, targetHeight);
		long startedAt = System.nanoTime();
		NativeImage downscaled;
		try {
			downscaled = downscale(image, frameSize, targetFrame);
		} catch (RuntimeException exception) {
			LOGGER.warn("Could not downscale atlas sprite {} by 1/{}; keeping the {}x{} image", name, divisor,
					frameSize.width(), frameSize.height(), exception);
			// Falls back to the full-size image; the finally block still records the time spent.
			return constructor.create(name, frameSize, image, metadata);
		} finally {
			AtlasDownscalingTiming.add(System.nanoTime() - startedAt);
		}
		try {
			SpriteContents contents = constructor.create(name, targetFrame, downscaled, metadata);
			// The downscaled copy is closed here because no contents took it over.
			if (contents == null) {
				downscaled.close();
				return null;
			}
			// The original is released only now, once the smaller copy is owned by the contents.
			image.close();
			AtlasDownscalingLog.log(name, rule.label(), targetWidth, targetHeight);
			return contents;
		} catch (RuntimeException | Error exception) {
			// Closes the copy before rethrowing so a failing constructor does not leave its native
			// memory allocated.
			downscaled.close();
			throw exception;
		}
	}

	/**
	 * Tests rules in file order and returns the first whose regex matches the whole namespace:path
	 * id, or null.
	 */
	private static Rule ruleFor(ResourceLocation name) {
		List<Rule> currentRules = rules();
		if (currentRules.isEmpty()) {
			return null;
		}
		MatchState state = MATCH_STATE.get();
		state.update(currentRules, name);
		Matcher[] matchers = state.matchers;
		for (int i = 0; i < matchers.length; i++) {
			// reset makes the matcher re-read the sprite id, whose contents update just swapped;
			// matches requires the whole id to match, not just a part.
			if (matchers[i].reset().matches()) {
				return currentRules.get(i);
			}
		}
		return null;
	}

	/**
	 * Double-checked loading: the fast path reads the volatile field once, and the locked re-check
	 * keeps two threads from parsing the file twice.
	 */
	private static List<Rule> rules() {
		List<Rule> currentRules = AtlasDownscaling.rules;
		if (currentRules != null) {
			return currentRules;
		}
		synchronized (AtlasDownscaling.class) {
			if (AtlasDownscaling.rules == null) {
				AtlasDownscaling.rules = parse(AtlasDownscalingEntries.read());
			}
			return AtlasDownscaling.rules;
		}
	}

	/**
	 * Turns raw entries into rules, logging and skipping each malformed one instead of failing the
	 * whole list; the returned list is unmodifiable.
	 */
	private static List<Rule> parse(List<String> entries) {
		List<Rule> parsed = new ArrayList<>(entries.size());
		for (String entry : entries) {
			if (entry == null || entry.isBlank()) {
				continue;
			}
			// Splits at the last '=' so the regex itself may contain '='; for a=b=3 the regex is
			// a=b and the factor is 3.
			int separator = entry.lastIndexOf('=');
			// Rejects entries with no '=', nothing before it, or nothing after it.
			if (separator <= 0 || separator == entry.length() - 1) {
				LOGGER.warn("Ignoring atlas downscaling entry \"{}\": expected \"<sprite id regex>=<factor>\"", entry);
				continue;
			}
			String regex = entry.substring(0, separator).trim();
			String factorText = entry.substring(separator + 1).trim();
			int factor;
			try {
				factor = Integer.parseInt(factorText);
			} catch (NumberFormatException exception) {
				LOGGER.warn("Ignoring atlas downscaling entry \"{}\": \"{}\" is not a whole-number factor", entry,
						factorText);
				continue;
			}
			// Factor 1 already halves each side, so anything below it is rejected.
			if (factor < 1) {
				LOGGER.warn("Ignoring atlas downscaling entry \"{}\": the factor must be at least 1", entry);
				continue;
			}
			Pattern pattern;
			try {
				pattern = Pattern.compile(regex);
			} catch (PatternSyntaxException exception) {
				LOGGER.warn("Ignoring atlas downscaling entry \"{}\": invalid regex: {}", entry,
						exception.getDescription());
				continue;
			}
			// The label joins the trimmed regex and the parsed factor, so " foo = 02" is logged as
			// foo=2.
			parsed.add(new Rule(pattern, factor, regex + "=" + factor));
		}
		if (!parsed.isEmpty()) {
			LOGGER.info("Atlas downscaling is using {} rule(s)", parsed.size());
		}
		return List.copyOf(parsed);
	}

	/**
	 * Factor n becomes 2^n: 1 gives 2, 3 gives 8.
	 */
	private static long divisor(int factor) {
		return 1L << (int) Math.min(factor, MAX_DIVISOR_SHIFT);
	}

	/**
	 * Treats the image as a grid of equally sized frames and filters each one into the same grid
	 * position of a new image, so frame order is kept; the new image is closed again if anything
	 * throws.
	 */
	private static NativeImage downscale(NativeImage image, FrameSize sourceFrame, FrameSize targetFrame) {
		if (image.format() != NativeImage.Format.RGBA) {
			throw new IllegalStateException("Unsupported atlas sprite format " + image.format());
		}
		// Example: a 16x64 image with 16x16 frames has 1 column and 4 rows, and with factor 1 the
		// result is 8x32.
		int columns = image.getWidth() / sourceFrame.width();
		int rows = image.getHeight() / sourceFrame.height();
		NativeImage downscaled = new NativeImage(targetFrame.width() * columns, targetFrame.height() * rows, false);
		try {
			long sourceBase = pixels(image);
			long targetBase = pixels(downscaled);
			int sourceWidth = image.getWidth();
			int targetWidth = downscaled.getWidth();
			int[] xBoundaries = boundaries(sourceFrame.width(), targetFrame.width());
			int[] yBoundaries = boundaries(sourceFrame.height(), targetFrame.height());
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					downscaleFrame(sourceBase, sourceWidth, column * sourceFrame.width(), row * sourceFrame.height(),
							targetBase, targetWidth, column * targetFrame.width(), row * targetFrame.height(),
							targetFrame.width(), targetFrame.height(), xBoundaries, yBoundaries);
				}
			}
			return downscaled;
		} catch (RuntimeException | Error exception) {
			downscaled.close();
			throw exception;
		}
	}

	/**
	 * Raw native address of the pixel data, read through the mixin accessor interface.
	 */
	private static long pixels(NativeImage image) {
		return ((AtlasDownscalingNativeImageAccessor) (Object) image).mysticmonstrosityfixes$pixels();
	}

	// Splits sourceLength into targetLength strictly increasing spans; each target pixel covers at least one source pixel.
	private static int[] boundaries(int sourceLength, int targetLength) {
		int[] boundaries = new int[targetLength + 1];
		int previous = 0;
		for (int index = 1; index <= targetLength; index++) {
			// Example: 5 source pixels into 2 gives boundaries 0, 2, 5, so the spans hold 2 and 3
			// pixels; index 0 keeps the array default of 0.
			int boundary = (int) ((long) index * sourceLength / targetLength);
			if (boundary <= previous) {
				boundary = previous + 1;
			}
			boundaries[index] = boundary;
			previous = boundary;
		}
		return boundaries;
	}

	// Box filter with alpha-weighted colour averaging, so fully transparent pixels do not darken the result.
	private static void downscaleFrame(long sourceBase, int sourceWidth, int sourceX, int sourceY, long targetBase,
			int targetWidth, int targetX, int targetY, int frameWidth, int frameHeight, int[] xBoundaries, int[] yBoundaries) {
		long sourceRowBytes = (long) sourceWidth << 2;
		for (int y = 0; y < frameHeight; y++) {
			int startY = yBoundaries[y];
			int endY = yBoundaries[y + 1];
			// Each pixel is 4 bytes, hence the shift by 2; offsets are computed in long so large
			// images do not overflow int.
			long targetAddress = targetBase + (((long) (targetY + y) * targetWidth + targetX) << 2);
			long sourceRow = sourceBase + (((long) (sourceY + startY) * sourceWidth + sourceX) << 2);
			for (int x = 0; x < frameWidth; x++) {
				int startX = xBoundaries[x];
				int endX = xBoundaries[x + 1];
				long alphaSum = 0;
				long blueSum = 0;
				long greenSum = 0;
				long redSum = 0;
				long rowAddress = sourceRow + ((long) startX << 2);
				for (int sourceRowY = startY; sourceRowY < endY; sourceRowY++) {
					long pixelAddress = rowAddress;
					for (int sourceColumn = startX; sourceColumn < endX; sourceColumn++) {
						int color = MemoryUtil.memGetInt(pixelAddress);
						pixelAddress += 4;
						// Alpha comes from the top byte and red from the low byte, the same layout
						// the write below packs back.
						int alpha = color >>> 24;
						alphaSum += alpha;
						blueSum += (long) (color >> 16 & 255) * alpha;
						greenSum += (long) (color >> 8 & 255) * alpha;
						redSum += (long) (color & 255) * alpha;
					}
					rowAddress += sourceRowBytes;
				}
				long sampleCount = (long) (endX - startX) * (endY - startY);
				// Alpha is the rounded mean over all samples, colours the alpha-weighted mean: an
				// opaque red pixel beside a fully transparent one gives alpha (255+1)/2 = 128 and
				// red (255*255+127)/255 = 255, so the red stays full.
				int alpha = (int) ((alphaSum + sampleCount / 2L) / sampleCount);
				// When every sample is transparent the colour is written as 0 instead of dividing
				// by zero.
				int blue = alphaSum == 0 ? 0 : (int) ((blueSum + alphaSum / 2) / alphaSum);
				int green = alphaSum == 0 ? 0 : (int) ((greenSum + alphaSum / 2) / alphaSum);
				int red = alphaSum == 0 ? 0 : (int) ((redSum + alphaSum / 2) / alphaSum);
				MemoryUtil.memPutInt(targetAddress, alpha << 24 | blue << 16 | green << 8 | red);
				targetAddress += 4;
			}
		}
	}

	/**
	 * factor is the shift exponent, not the divisor; label is the text the sprite log shows.
	 */
	private record Rule(Pattern pattern, int factor, String label) {
	}

	/**
	 * Per-thread cache holding one matcher per rule, all reading the same SpriteId.
	 */
	private static final class MatchState {
		private final SpriteId spriteId = new SpriteId();
		private List<Rule> rules = List.of();
		private Matcher[] matchers = new Matcher[0];

		private void update(List<Rule> rules, ResourceLocation name) {
			spriteId.update(name);
			// Matchers are rebuilt only when the rule list is a different object, as after
			// invalidateRules; otherwise only the sprite id changes.
			if (this.rules != rules) {
				Matcher[] updated = new Matcher[rules.size()];
				for (int index = 0; index < updated.length; index++) {
					updated[index] = rules.get(index).pattern().matcher(spriteId);
				}
				matchers = updated;
				this.rules = rules;
			}
		}
	}

	// Presents "namespace:path" to the matchers without building a new string per sprite.
	private static final class SpriteId implements CharSequence {
		private String namespace = "";
		private String path = "";
		/**
		 * Index of the ':' in the combined id, equal to the namespace length.
		 */
		private int colon;

		private void update(ResourceLocation name) {
			namespace = name.getNamespace();
			path = name.getPath();
			colon = namespace.length();
		}

		@Override
		public int length() {
			// Example: minecraft and block/stone give 9 + 1 + 11 = 21 characters.
			return colon + 1 + path.length();
		}

		@Override
		public char charAt(int index) {
			if (index < colon) {
				return namespace.charAt(index);
			}
			if (index == colon) {
				return ':';
			}
			return path.charAt(index - colon - 1);
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			// Only this path allocates, building the full string first.
			return toString().subSequence(start, end);
		}

		@Override
		public String toString() {
			return namespace + ':' + path;
		}
	}
}
