/*
 * Accumulates the time spent filtering sprites, possibly from several threads, and log reports the
 * total once, then zeroes it.
 */
package com.veldara.mysticmonstrosityfixes;

import com.mojang.logging.LogUtils;

import java.util.Locale;
import java.util.concurrent.atomic.LongAdder;

import org.slf4j.Logger;

public final class AtlasDownscalingTiming {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final LongAdder NANOS = new LongAdder();

	private AtlasDownscalingTiming() {
	}

	public static void add(long nanos) {
		NANOS.add(nanos);
	}

	public static void reset() {
		NANOS.reset();
	}

	public static void log() {
		long nanos = NANOS.sumThenReset();
		if (nanos <= 0) {
			return;
		}
		// Example: 1,234,567,890 ns prints as 1,234.57 ms in an English locale.
		String millis = String.format(Locale.getDefault(Locale.Category.FORMAT), "%,.2f", nanos / 1_000_000.0);
		LOGGER.info("MMF: Atlas downscaling took {} ms", millis);
	}
}
