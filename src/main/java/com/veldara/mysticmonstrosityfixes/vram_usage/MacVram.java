/*
 * Reads GPU memory use on macOS from the IOKit registry. queryUnchecked walks every service
 * matching IOAccelerator and copies its property dictionary. It hands that dictionary to readCard,
 * which turns whatever statistics are present into a used/total pair, and keeps the entry with the
 * largest total. Every CoreFoundation key, dictionary and registry object it creates is released
 * in a finally block. When no entry gives a usable pair the result is null, and query also turns
 * any thrown error into null.
 */
package com.veldara.mysticmonstrosityfixes.vram_usage;

import com.sun.jna.Pointer;
import com.sun.jna.platform.mac.CoreFoundation;
import com.sun.jna.platform.mac.IOKit;
import com.sun.jna.platform.mac.IOKitUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

final class MacVram {
	private static final String PERFORMANCE_STATISTICS = "PerformanceStatistics";
	private static final String USED_VRAM = "vramUsedBytes";
	private static final String FREE_VRAM = "vramFreeBytes";
	private static final String IN_USE_SYSTEM_MEMORY = "In use system memory";
	private static final String ALLOCATED_SYSTEM_MEMORY = "Alloc system memory";
	private static final String TOTAL_VRAM_MB = "VRAM,totalMB";
	private static final long MEGABYTE = 1024L * 1024L;
	/**
	 * Machine memory size once a lookup has succeeded; zero means unknown, so physicalMemory
	 * retries the lookup on its next call.
	 */
	private static long cachedPhysicalMemory;

	private MacVram() {
	}

	static VramUsage.Usage query() {
		try {
			return queryUnchecked();
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static VramUsage.Usage queryUnchecked() {
		IOKit.IOIterator iterator = IOKitUtil.getMatchingServices("IOAccelerator");
		// A null iterator means there are no matching services.
		if (iterator == null) {
			return null;
		}

		// The keys are created once per query, shared by every registry entry, and released in the
		// outer finally block.
		CoreFoundation.CFStringRef statisticsKey = CoreFoundation.CFStringRef.createCFString(PERFORMANCE_STATISTICS);
		CoreFoundation.CFStringRef usedKey = CoreFoundation.CFStringRef.createCFString(USED_VRAM);
		CoreFoundation.CFStringRef freeKey = CoreFoundation.CFStringRef.createCFString(FREE_VRAM);
		CoreFoundation.CFStringRef inUseKey = CoreFoundation.CFStringRef.createCFString(IN_USE_SYSTEM_MEMORY);
		CoreFoundation.CFStringRef allocatedKey = CoreFoundation.CFStringRef.createCFString(ALLOCATED_SYSTEM_MEMORY);
		CoreFoundation.CFStringRef totalMbKey = CoreFoundation.CFStringRef.createCFString(TOTAL_VRAM_MB);

		long bestUsed = 0L;
		long bestTotal = 0L;
		boolean found = false;

		try {
			for (IOKit.IORegistryEntry service = iterator.next(); service != null; service = iterator.next()) {
				try {
					CoreFoundation.CFMutableDictionaryRef properties = service.createCFProperties();
					if (properties == null) {
						continue;
					}
					try {
						VramUsage.Usage usage = readCard(
								properties,
								statisticsKey,
								usedKey,
								freeKey,
								inUseKey,
								allocatedKey,
								totalMbKey
						);
						// The first usable entry is always taken; after that only a strictly
						// larger total replaces it, so on a tie the earlier entry stays.
						if (usage != null && (!found || usage.totalBytes() > bestTotal)) {
							bestUsed = usage.usedBytes();
							bestTotal = usage.totalBytes();
							found = true;
						}
					} finally {
						// Released even when readCard throws, so one bad entry leaks nothing
						// before the loop ends.
						properties.release();
					}
				} finally {
					service.release();
				}
			}
		} finally {
			iterator.release();
			statisticsKey.release();
			usedKey.release();
			freeKey.release();
			inUseKey.release();
			allocatedKey.release();
			totalMbKey.release();
		}

		return found ? new VramUsage.Usage(bestUsed, bestTotal) : null;
	}

	private static VramUsage.Usage readCard(
			CoreFoundation.CFDictionaryRef properties,
			CoreFoundation.CFStringRef statisticsKey,
			CoreFoundation.CFStringRef usedKey,
			CoreFoundation.CFStringRef freeKey,
			CoreFoundation.CFStringRef inUseKey,
			CoreFoundation.CFStringRef allocatedKey,
			CoreFoundation.CFStringRef totalMbKey
	) {
		Long totalMb = number(properties, totalMbKey);
		Long statisticsUsed = null;
		Long statisticsFree = null;
		Long inUse = null;
		Long allocated = null;

		Pointer statisticsPointer = properties.getValue(statisticsKey);
		if (statisticsPointer != null) {
			CoreFoundation.CFDictionaryRef statistics =
					new CoreFoundation.CFDictionaryRef(statisticsPointer);
			statisticsUsed = number(statistics, usedKey);
			statisticsFree = number(statistics, freeKey);
			inUse = number(statistics, inUseKey);
			allocated = number(statistics, allocatedKey);
		}

		// Used memory prefers vramUsedBytes, then in-use system memory, then allocated system
		// memory; -1 marks that none of them is present or non-negative.
		long used = firstNonNegative(statisticsUsed, inUse, allocated);
		long total;
		// Total comes from used plus free when a free count exists. For example, 2 GiB used and 6
		// GiB free give an 8 GiB total.
		if (used >= 0L && statisticsFree != null && statisticsFree > 0L) {
			total = used + statisticsFree;
		} else if (used >= 0L && totalMb != null && totalMb > 0L) {
			total = totalMb * MEGABYTE;
		} else if (used >= 0L) {
			// With neither a free count nor a size, total becomes the machine's physical memory
			// size, which may be 0 and then yields null below.
			total = physicalMemory();
		} else if (statisticsFree != null && statisticsFree > 0L && totalMb != null && totalMb > 0L) {
			total = totalMb * MEGABYTE;
			used = total - statisticsFree;
		} else {
			return null;
		}

		// A free count larger than the size leaves used negative here, and that case returns null
		// rather than a pair.
		return used >= 0L && total > 0L ? new VramUsage.Usage(Math.min(used, total), total) : null;
	}

	private static Long number(
			CoreFoundation.CFDictionaryRef dictionary,
			CoreFoundation.CFStringRef key
	) {
		Pointer value = dictionary.getValue(key);
		// An absent key gives null, and a present value is read through CFNumberRef as a long.
		return value == null ? null : new CoreFoundation.CFNumberRef(value).longValue();
	}

	private static long firstNonNegative(Long... values) {
		for (Long value : values) {
			if (value != null && value >= 0L) {
				return value;
			}
		}
		return -1L;
	}

	/**
	 * Synchronized so that concurrent readers fill and read the cache consistently.
	 */
	private static synchronized long physicalMemory() {
		if (cachedPhysicalMemory > 0L) {
			return cachedPhysicalMemory;
		}
		try {
			OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
			// Only the com.sun.management extension exposes the total memory size; with any other
			// bean the value stays 0.
			if (bean instanceof com.sun.management.OperatingSystemMXBean extended) {
				cachedPhysicalMemory = extended.getTotalMemorySize();
			}
		} catch (Throwable ignored) {
			cachedPhysicalMemory = 0L;
		}
		return cachedPhysicalMemory;
	}
}
