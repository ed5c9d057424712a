/*
 * Builds a short VRAM usage line for display and rebuilds it at most every half second. debugLine
 * calls current, which tries the sources in a fixed order: WindowsVram on Windows, MacVram on
 * macOS, then the NVX and ATI OpenGL extensions, then the Linux DRM sysfs counters. The first
 * result that passes valid is used. Each source catches its own errors and returns null, so a
 * failure just moves on to the next source. The OpenGL sources call GL.getCapabilities, so they
 * answer only when debugLine runs on a thread with a current LWJGL context.
 */
package com.veldara.mysticmonstrosityfixes.vram_usage;

import java.nio.IntBuffer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

public final class VramUsage {
	private static final long REFRESH_NANOS = 500_000_000L;
	private static final long MEGABYTE = 1024L * 1024L;
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
	private static final boolean WINDOWS = OS_NAME.startsWith("windows");
	private static final boolean LINUX = OS_NAME.contains("linux");
	private static final boolean MAC = OS_NAME.contains("mac") || OS_NAME.contains("darwin");

	private static final int NVX_DEDICATED_VIDMEM = 0x9047;
	private static final int NVX_TOTAL_AVAILABLE_MEMORY = 0x9048;
	private static final int NVX_CURRENT_AVAILABLE_VIDMEM = 0x9049;
	private static final int ATI_TEXTURE_FREE_MEMORY = 0x87FC;
	/**
	 * Reused on every ATI query, and only its first slot is read.
	 */
	private static final IntBuffer ATI_MEMORY_INFO = BufferUtils.createIntBuffer(4);

	private static String cachedLine;
	private static long nextRefreshNanos;

	private VramUsage() {
	}

	public static synchronized String debugLine() {
		long now = System.nanoTime();
		// Inside the window the cached line is returned, including a cached null.
		if (now < nextRefreshNanos) {
			return cachedLine;
		}

		// The deadline is set before querying, so a slow or failing query is not retried for
		// another 500 ms.
		nextRefreshNanos = now + REFRESH_NANOS;
		try {
			Usage usage = current();
			cachedLine = format(usage);
		} catch (Throwable ignored) {
			cachedLine = null;
		}
		return cachedLine;
	}

	private static Usage current() {
		if (WINDOWS) {
			Usage usage = windows();
			if (valid(usage)) {
				return usage;
			}
		}
		if (MAC) {
			Usage usage = mac();
			if (valid(usage)) {
				return usage;
			}
		}
		Usage usage = nvx();
		if (valid(usage)) {
			return usage;
		}
		usage = ati();
		if (valid(usage)) {
			return usage;
		}
		usage = sysfs();
		return valid(usage) ? usage : null;
	}

	private static Usage windows() {
		try {
			return WindowsVram.query();
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static Usage mac() {
		try {
			return MacVram.query();
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static Usage nvx() {
		try {
			if (!GL.getCapabilities().GL_NVX_gpu_memory_info) {
				return null;
			}

			// The driver returns signed ints, so they are widened as unsigned to keep large counts
			// positive.
			long dedicated = Integer.toUnsignedLong(GL11.glGetInteger(NVX_DEDICATED_VIDMEM));
			long totalAvailable = Integer.toUnsignedLong(GL11.glGetInteger(NVX_TOTAL_AVAILABLE_MEMORY));
			long available = Integer.toUnsignedLong(GL11.glGetInteger(NVX_CURRENT_AVAILABLE_VIDMEM));
			// If the available figure exceeds the dedicated size but fits in the total available
			// memory, that larger figure becomes the total. For example, 8388608 dedicated,
			// 9000000 available and 12000000 total available give a total of 12000000.
			long total = dedicated > 0L ? dedicated : totalAvailable;
			if (available > total && totalAvailable >= available) {
				total = totalAvailable;
			}
			if (total <= 0L || available > total) {
				return null;
			}
			// Both figures are scaled by 1024 into bytes.
			return new Usage((total - available) * 1024L, total * 1024L);
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static Usage ati() {
		try {
			if (!GL.getCapabilities().GL_ATI_meminfo) {
				return null;
			}

			// The ATI query gives only free memory, so the total has to come from the Windows
			// registry or sysfs; on any other OS it is 0 and this source gives up.
			long total = totalBytes();
			if (total <= 0L) {
				return null;
			}

			ATI_MEMORY_INFO.clear();
			GL11.glGetIntegerv(ATI_TEXTURE_FREE_MEMORY, ATI_MEMORY_INFO);
			// Only the first value the query writes is used, and it is scaled by 1024 into bytes.
			long free = Integer.toUnsignedLong(ATI_MEMORY_INFO.get(0)) * 1024L;
			if (free <= 0L || free > total) {
				return null;
			}
			return new Usage(total - free, total);
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static Usage sysfs() {
		try {
			long[] values = readSysfs();
			return values == null ? null : new Usage(values[0], values[1]);
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static long totalBytes() {
		try {
			if (WINDOWS) {
				return WindowsVram.totalBytes();
			}
			if (!LINUX) {
				return 0L;
			}
			long[] values = readSysfs();
			return values == null ? 0L : values[1];
		} catch (Throwable ignored) {
			return 0L;
		}
	}

	private static long[] readSysfs() {
		if (!LINUX) {
			return null;
		}

		Path root = Path.of("/sys/class/drm");
		if (!Files.isDirectory(root)) {
			return null;
		}

		long used = 0L;
		long total = 0L;
		boolean found = false;

		// A card whose files are missing, unreadable or report a zero total is skipped.
		try (DirectoryStream<Path> cards = Files.newDirectoryStream(root, "card[0-9]*")) {
			for (Path card : cards) {
				Path device = card.resolve("device");
				Long cardTotal = readLong(device.resolve("mem_info_vram_total"));
				Long cardUsed = readLong(device.resolve("mem_info_vram_used"));
				if (cardTotal == null || cardUsed == null || cardTotal <= 0L) {
					continue;
				}

				// Usage and totals are summed across every qualifying card, and each card's used
				// figure is clamped into 0..total first.
				used += Math.max(0L, Math.min(cardUsed, cardTotal));
				total += cardTotal;
				found = true;
			}
		} catch (Throwable ignored) {
			return null;
		}

		return found ? new long[]{used, total} : null;
	}

	private static Long readLong(Path path) {
		try {
			String text = Files.readString(path).trim();
			// Empty text gives null; text that does not parse throws and is caught as null.
			return text.isEmpty() ? null : Long.parseLong(text);
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static boolean valid(Usage usage) {
		return usage != null && usage.totalBytes() > 0L && usage.usedBytes() >= 0L && usage.usedBytes() <= usage.totalBytes();
	}

	private static String format(Usage usage) {
		if (!valid(usage)) {
			return null;
		}
		// For example, 3000 MB used of 8192 MB gives (3000*100)/8192 = 36, shown as "VRAM: 36%
		// 3000/8192 MB".
		long totalMb = usage.totalBytes() / MEGABYTE;
		long usedMb = Math.min(totalMb, usage.usedBytes() / MEGABYTE);
		// Totals under 1 MiB truncate to 0 MB and are not shown.
		if (totalMb <= 0L) {
			return null;
		}
		long percent = Math.max(0L, Math.min(100L, (usedMb * 100L) / totalMb));
		return String.format(Locale.ROOT, "VRAM: %2d%% %d/%d MB", percent, usedMb, totalMb);
	}

	/**
	 * Byte counts; valid requires 0 <= usedBytes <= totalBytes with a positive total.
	 */
	record Usage(long usedBytes, long totalBytes) {
	}
}
