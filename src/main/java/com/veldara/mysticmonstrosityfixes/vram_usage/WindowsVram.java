/*
 * Measures dedicated GPU memory on Windows, taking the total from the display-adapter class
 * registry key and the used amount from performance counters. query needs both. totalBytes caches
 * its registry sum for a minute. usedBytes opens a PDH query, adds one counter per instance of the
 * adapter-memory object, collects once and sums the raw values. The object and counter names are
 * turned from English into the system's localized names, cached per English name. Failures give 0
 * for total and -1 for used, and query then returns null.
 */
package com.veldara.mysticmonstrosityfixes.vram_usage;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.Pdh;
import com.sun.jna.platform.win32.PdhUtil;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinReg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class WindowsVram {
	private static final String PERFORMANCE_OBJECT = "GPU Adapter Memory";
	private static final String USAGE_COUNTER = "Dedicated Usage";
	private static final String DISPLAY_CLASS_KEY = "SYSTEM\\CurrentControlSet\\Control\\Class\\{4d36e968-e325-11ce-bfc1-08002be10318}";
	/**
	 * Only four-digit adapter subkeys are read; any other subkey is skipped.
	 */
	private static final Pattern ADAPTER_KEY = Pattern.compile("\\d{4}");
	private static final long TOTAL_REFRESH_NANOS = 60_000_000_000L;
	private static final int PERF_DETAIL_NOVICE = 100;
	private static final int PDH_STATUS_VALID = 0;
	private static final int PDH_STATUS_NEW = 1;
	private static final Map<String, String> LOCALIZED_NAMES = new HashMap<>();
	private static long cachedTotal;
	private static long totalRefreshNanos;

	private WindowsVram() {
	}

	static VramUsage.Usage query() {
		long total = totalBytes();
		if (total <= 0L) {
			return null;
		}

		long used = usedBytes();
		if (used < 0L) {
			return null;
		}

		return new VramUsage.Usage(Math.min(used, total), total);
	}

	static long totalBytes() {
		long now = System.nanoTime();
		// A zero total is never served from the cache, so an empty or failed read is retried on
		// every call and the minute-long deadline only throttles positive results.
		if (cachedTotal > 0L && now < totalRefreshNanos) {
			return cachedTotal;
		}

		totalRefreshNanos = now + TOTAL_REFRESH_NANOS;
		try {
			long total = 0L;
			for (String subkey : Advapi32Util.registryGetKeys(WinReg.HKEY_LOCAL_MACHINE, DISPLAY_CLASS_KEY)) {
				if (!ADAPTER_KEY.matcher(subkey).matches()) {
					continue;
				}
				Map<String, Object> values = Advapi32Util.registryGetValues(WinReg.HKEY_LOCAL_MACHINE, DISPLAY_CLASS_KEY + "\\" + subkey);
				// The 64-bit size is preferred, and the 32-bit value is used only when it is
				// absent.
				Object value = values.get("HardwareInformation.qwMemorySize");
				if (value instanceof Number number) {
					// Sizes are summed across all adapters, and negatives count as 0.
					total += Math.max(0L, number.longValue());
					continue;
				}
				value = values.get("HardwareInformation.MemorySize");
				if (value instanceof Number number) {
					// The 32-bit value is read unsigned, so -2147483648 counts as 2147483648
					// bytes.
					total += Integer.toUnsignedLong(number.intValue());
				}
			}
			cachedTotal = total;
		} catch (Throwable ignored) {
			cachedTotal = 0L;
		}
		return cachedTotal;
	}

	private static long usedBytes() {
		try {
			String object = localizedName(PERFORMANCE_OBJECT);
			String counter = localizedName(USAGE_COUNTER);
			if (object == null || counter == null) {
				return -1L;
			}

			// With no instances of the object there is nothing to count, so -1 is returned.
			PdhUtil.PdhEnumObjectItems items = PdhUtil.PdhEnumObjectItems(null, null, object, PERF_DETAIL_NOVICE);
			if (items.getInstances().isEmpty()) {
				return -1L;
			}

			WinNT.HANDLEByReference queryRef = new WinNT.HANDLEByReference();
			if (Pdh.INSTANCE.PdhOpenQuery(null, new BaseTSD.DWORD_PTR(0L), queryRef) != 0) {
				return -1L;
			}

			WinNT.HANDLE query = queryRef.getValue();
			try {
				List<WinNT.HANDLE> counters = new ArrayList<>();
				for (String instance : items.getInstances()) {
					WinNT.HANDLEByReference counterRef = new WinNT.HANDLEByReference();
					// Builds a path of the form \object(instance)\counter from the localized
					// names.
					String path = "\\" + object + "(" + instance + ")\\" + counter;
					// Instances whose counter cannot be added are skipped, and the rest are still
					// summed.
					if (Pdh.INSTANCE.PdhAddCounter(query, path, new BaseTSD.DWORD_PTR(0L), counterRef) == 0) {
						counters.add(counterRef.getValue());
					}
				}
				if (counters.isEmpty() || Pdh.INSTANCE.PdhCollectQueryData(query) != 0) {
					return -1L;
				}

				long used = 0L;
				boolean found = false;
				for (WinNT.HANDLE handle : counters) {
					Pdh.PDH_RAW_COUNTER raw = new Pdh.PDH_RAW_COUNTER();
					// Raw values are read straight from the single collection; only values whose
					// status is valid or new and that are non-negative are added.
					if (Pdh.INSTANCE.PdhGetRawCounterValue(handle, null, raw) == 0
							&& (raw.CStatus == PDH_STATUS_VALID || raw.CStatus == PDH_STATUS_NEW)
							&& raw.FirstValue >= 0L) {
						used += raw.FirstValue;
						found = true;
					}
				}
				return found ? used : -1L;
			} finally {
				// Closes the query on every exit path once it has been opened.
				Pdh.INSTANCE.PdhCloseQuery(query);
			}
		} catch (Throwable ignored) {
			return -1L;
		}
	}

	private static String localizedName(String englishName) {
		// Only successful lookups are cached, so a name that failed to resolve is looked up again
		// on the next call.
		if (LOCALIZED_NAMES.containsKey(englishName)) {
			return LOCALIZED_NAMES.get(englishName);
		}

		String name = null;
		try {
			int index = PdhUtil.PdhLookupPerfIndexByEnglishName(englishName);
			if (index > 0) {
				String localized = PdhUtil.PdhLookupPerfNameByIndex(null, index);
				if (localized != null && !localized.isBlank()) {
					name = localized;
				}
			}
		} catch (Throwable ignored) {
		}

		if (name != null) {
			LOCALIZED_NAMES.put(englishName, name);
		}
		return name;
	}
}
