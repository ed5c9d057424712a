/*
 * Keeps a readable, column-aligned table of downscaled sprites in the logs folder, one row per
 * recorded call to log. All state sits behind one lock: rows are collected in memory, and while
 * column widths stay the same each new row is appended through a writer kept open between calls.
 * When a column grows, or after a write failure, the whole file is truncated and rewritten from
 * the collected rows.
 */
package com.veldara.mysticmonstrosityfixes;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class AtlasDownscalingLog {
	public static final String FILE_NAME = "mmf_downscaled_atlas_sprites.txt";
	private static final String PATTERN_HEADER = "PATTERN";
	private static final String SPRITE_HEADER = "SPRITE_ID";
	private static final String DIMENSIONS_HEADER = "DIMENSIONS";
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Guards ENTRIES, the widths, the writer, the header flag and the shared DIGITS buffer.
	 */
	private static final Object LOCK = new Object();
	/**
	 * Every row recorded so far; this class never removes any, since full rewrites need them all.
	 */
	private static final List<Entry> ENTRIES = new ArrayList<>();
	/**
	 * Ten chars hold the largest int.
	 */
	private static final char[] DIGITS = new char[10];
	private static final char[] SPACES = new char[64];

	static {
		Arrays.fill(SPACES, ' ');
	}

	/**
	 * Current column widths; they only ever grow.
	 */
	private static int indexWidth = 1;
	private static int patternWidth = PATTERN_HEADER.length();
	private static int spriteWidth = SPRITE_HEADER.length();
	private static Writer writer;
	/**
	 * False after a failure, forcing the next log call into a full rewrite.
	 */
	private static boolean headerWritten;

	private AtlasDownscalingLog() {
	}

	public static void log(ResourceLocation sprite, String pattern, int width, int height) {
		// Both switches must be on; otherwise nothing is recorded.
		if (!MysticMixinConfig.isEnabled("mixin.fixes.atlas_downscaling") || !MysticMixinConfig.isEnabled("mixin.fixes.atlas_downscaling_logging")) {
			return;
		}
		String spriteId = sprite.getNamespace() + ':' + sprite.getPath();
		Entry entry = new Entry(pattern, spriteId, width, height);
		synchronized (LOCK) {
			ENTRIES.add(entry);
			int newIndexWidth = digits(ENTRIES.size());
			int newPatternWidth = pattern.length();
			int newSpriteWidth = spriteId.length();
			// Example: going from 9 to 10 rows widens the index column from 1 to 2 digits, so rows
			// 1 to 9 need re-padding.
			boolean widened = newIndexWidth > indexWidth || newPatternWidth > patternWidth
					|| newSpriteWidth > spriteWidth;
			indexWidth = Math.max(indexWidth, newIndexWidth);
			patternWidth = Math.max(patternWidth, newPatternWidth);
			spriteWidth = Math.max(spriteWidth, newSpriteWidth);
			// A wider column means every earlier row must be realigned, so the whole file is rewritten.
			if (widened || !headerWritten) {
				writeAll();
			} else {
				append(entry);
			}
		}
	}

	private static void writeAll() {
		// Cleared first so that if this rewrite fails, the next call tries a full rewrite again.
		headerWritten = false;
		closeWriter();
		Path file = logFile();
		try {
			createParent(file);
			// newBufferedWriter truncates an existing file, so the file is rebuilt entirely from
			// ENTRIES.
			Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8);
			try {
				writeHeader(out);
				for (int index = 0; index < ENTRIES.size(); index++) {
					writeRow(out, index + 1, ENTRIES.get(index));
				}
				out.flush();
				// The writer stays open for later appends.
				writer = out;
				headerWritten = true;
			} catch (IOException | RuntimeException exception) {
				closeQuietly(out);
				throw exception;
			}
		} catch (IOException | RuntimeException exception) {
			LOGGER.warn("Could not write downscaled atlas sprite log to {}", file, exception);
		}
	}

	private static void append(Entry entry) {
		try {
			Writer out = writer;
			if (out == null) {
				throw new IOException("Log writer is closed");
			}
			// The new entry is already in ENTRIES, so its 1-based index is the list size.
			writeRow(out, ENTRIES.size(), entry);
			out.flush();
		} catch (IOException | RuntimeException exception) {
			closeWriter();
			headerWritten = false;
			LOGGER.warn("Could not append to downscaled atlas sprite log {}", logFile(), exception);
		}
	}

	private static void writeHeader(Writer out) throws IOException {
		// Right-aligns '#' over the index digits so the header lines up with the rows.
		writeSpaces(out, indexWidth - 1);
		out.write('#');
		out.write(' ');
		out.write(PATTERN_HEADER);
		writeSpaces(out, patternWidth - PATTERN_HEADER.length());
		out.write(' ');
		out.write(SPRITE_HEADER);
		writeSpaces(out, spriteWidth - SPRITE_HEADER.length());
		out.write(' ');
		out.write(DIMENSIONS_HEADER);
		out.write(System.lineSeparator());
	}

	private static void writeRow(Writer out, int index, Entry entry) throws IOException {
		writeInt(out, index, indexWidth);
		out.write(' ');
		out.write(entry.pattern());
		writeSpaces(out, patternWidth - entry.pattern().length());
		out.write(' ');
		out.write(entry.spriteId());
		writeSpaces(out, spriteWidth - entry.spriteId().length());
		out.write(' ');
		// Width 0 means no padding for the last column.
		writeInt(out, entry.width(), 0);
		out.write('x');
		writeInt(out, entry.height(), 0);
		out.write(System.lineSeparator());
	}

	// Writes a non-negative int right-aligned to width without allocating a string.
	private static void writeInt(Writer out, int value, int width) throws IOException {
		int position = DIGITS.length;
		do {
			// Fills digits from the back of the buffer; the do-while writes 0 as a single digit.
			DIGITS[--position] = (char) ('0' + value % 10);
			value /= 10;
		} while (value > 0);
		int digitCount = DIGITS.length - position;
		if (width > digitCount) {
			writeSpaces(out, width - digitCount);
		}
		out.write(DIGITS, position, digitCount);
	}

	private static void writeSpaces(Writer out, int count) throws IOException {
		while (count > 0) {
			// Writes in chunks of the 64-space buffer so any count works; a count of zero or less
			// writes nothing.
			int chunk = Math.min(count, SPACES.length);
			out.write(SPACES, 0, chunk);
			count -= chunk;
		}
	}

	private static int digits(int value) {
		int digits = 1;
		while (value >= 10) {
			value /= 10;
			digits++;
		}
		return digits;
	}

	private static void closeWriter() {
		Writer out = writer;
		writer = null;
		closeQuietly(out);
	}

	private static void closeQuietly(Writer out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Falls back to a logs folder relative to the working directory when the game directory cannot
	 * be resolved.
	 */
	private static Path logFile() {
		try {
			return FMLPaths.GAMEDIR.get().resolve("logs").resolve(FILE_NAME);
		} catch (Throwable ignored) {
			return Path.of("logs", FILE_NAME);
		}
	}

	private static void createParent(Path file) throws IOException {
		Path parent = file.getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
	}

	private record Entry(String pattern, String spriteId, int width, int height) {
	}
}
