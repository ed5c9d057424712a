/*
 * Keeps namespaces, directory listings and file bytes per pack stamp and pack type, so a later
 * boot can answer from one file instead of reading the packs. Callers get a stamp from packStamp.
 * They then look things up through namespaces, serveListing, bytes or peek. Misses are recorded
 * through storeNamespaces, putFile, or the beginListing, noteListed, finishListing sequence on one
 * thread. All of these share a map that is loaded on first use, and recording sets a dirty flag.
 * flush then writes the entries of stamps seen this run to a temporary file, which replaces the
 * cache file.
 */
package com.veldara.mysticmonstrosityfixes;

import com.mojang.logging.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Namespaces, complete listings and file bytes of the packs a boot reads, kept per pack stamp and
 * pack type. Everything is written to one file in the game directory after each reload, and the
 * next boot loads that file on first use. A missing or unreadable file is an empty cache.
 */
public final class BootResourceCache {
	public static final String FILE_NAME = "mysticmonstrosityfixes_boot_cache.bin";
	// Bumped whenever the layout changes, so an older file reads as an empty cache.
	private static final int VERSION = 1;
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Stamps computed during this run. Entries under any other stamp belong to packs that changed
	 * or went away, and are not written back.
	 */
	private static final Set<String> SEEN = ConcurrentHashMap.newKeySet();
	// The listing each thread is recording, between beginListing and finishListing.
	private static final ThreadLocal<Listing> LISTING = new ThreadLocal<>();
	/**
	 * Null until the first lookup or record loads the file through cache(); volatile so the
	 * double-checked load publishes a fully built map to other threads.
	 */
	private static volatile Map<Key, Entries> cache;
	/**
	 * True once something new was recorded, so a boot served entirely from the file does not
	 * rewrite it.
	 */
	private static volatile boolean dirty;

	private BootResourceCache() {
	}

	/**
	 * Joins id and version with '|', so pack "a" at version "2" gives "a|2"; adding it to SEEN is
	 * what lets flush keep that stamp's entries.
	 */
	public static String packStamp(String packId, String version) {
		String stamp = packId + '|' + version;
		SEEN.add(stamp);
		return stamp;
	}

	/**
	 * Both sides are made absolute and normalized before the prefix test, so a relative path or
	 * one with '..' segments is judged by where it resolves; Path.startsWith compares whole name
	 * elements, so a sibling folder such as savesOld does not count.
	 */
	public static boolean worldOwned(String path) {
		return Path.of(path).toAbsolutePath().normalize().startsWith(inGameDir("saves").toAbsolutePath().normalize());
	}

	/**
	 * finishListing drops any listing holding an id that fails this test, since serveListing needs
	 * stored bytes for every listed id.
	 */
	public static boolean cacheable(ResourceLocation id) {
		String path = id.getPath();
		return path.endsWith(".json") || path.endsWith(".mcmeta") || path.endsWith(".png");
	}

	/**
	 * Null means no namespace set was ever stored for this stamp and type, which differs from an
	 * empty set that was stored.
	 */
	public static Set<String> namespaces(String stamp, PackType type) {
		Entries entries = cache().get(new Key(stamp, type));
		Set<String> namespaces = entries == null ? null : entries.namespaces;
		// A copy, so a caller that adds to the set cannot change the cache.
		return namespaces == null ? null : new HashSet<>(namespaces);
	}

	/**
	 * Copied in, so later changes to the caller's set do not reach the cache; dirty is set even
	 * when the new set equals the old one.
	 */
	public static void storeNamespaces(String stamp, PackType type, Set<String> namespaces) {
		entries(stamp, type).namespaces = new HashSet<>(namespaces);
		dirty = true;
	}

	/**
	 * Returns false and feeds nothing when no listing was recorded under namespace:prefix or any
	 * listed file lacks bytes, leaving the caller to list the pack itself. On success every served
	 * file is marked used, so the next flush keeps it.
	 */
	public static boolean serveListing(String stamp, PackType type, String namespace, String prefix,
			PackResources.ResourceOutput output) {
		Entries entries = cache().get(new Key(stamp, type));
		List<ResourceLocation> ids = entries == null ? null : entries.listings.get(namespace + ':' + prefix);
		if (ids == null) {
			return false;
		}
		// Every id must have bytes before anything is fed, or the output would get half a listing.
		byte[][] data = new byte[ids.size()][];
		for (int i = 0; i < data.length; i++) {
			data[i] = entries.files.get(key(ids.get(i)));
			if (data[i] == null) {
				return false;
			}
		}
		for (int i = 0; i < data.length; i++) {
			byte[] bytes = data[i];
			entries.used.add(key(ids.get(i)));
			// Each supplier call opens a fresh stream over the same array, so the output may open
			// one resource more than once.
			output.accept(ids.get(i), () -> new ByteArrayInputStream(bytes));
		}
		return true;
	}

	/**
	 * Starts recording on the calling thread only; noteListed and finishListing must run on that
	 * same thread, since the listing lives in a ThreadLocal.
	 */
	public static void beginListing(String stamp, PackType type, String namespace, String prefix) {
		// A listing left behind by a call that threw or was served is simply replaced.
		LISTING.set(new Listing(new Key(stamp, type), namespace + ':' + prefix, new ArrayList<>()));
	}

	/**
	 * Ignored when the calling thread has no listing open, so calls outside a begin/finish pair
	 * record nothing.
	 */
	public static void noteListed(ResourceLocation id) {
		Listing listing = LISTING.get();
		if (listing != null) {
			listing.ids().add(id);
		}
	}

	public static void finishListing() {
		Listing listing = LISTING.get();
		if (listing == null) {
			return;
		}
		// Removed before storing, so the thread never keeps a finished listing even if storing
		// throws.
		LISTING.remove();
		// A listing holding any id that is not cacheable could never be served, so it is not kept.
		if (listing.ids().stream().allMatch(BootResourceCache::cacheable)) {
			List<ResourceLocation> ids = List.copyOf(listing.ids());
			// put returns the list previously held under that name; only a different result,
			// including none before, marks the cache changed, so re-recording the same ids in the
			// same order writes nothing new.
			if (!ids.equals(entries(listing.key().stamp(), listing.key().type()).listings.put(listing.name(), ids))) {
				dirty = true;
			}
		}
	}

	/**
	 * Like peek, but a hit is marked used, which keeps the file through the next flush; a miss
	 * returns null and marks nothing.
	 */
	public static byte[] bytes(String stamp, PackType type, ResourceLocation id) {
		Entries entries = cache().get(new Key(stamp, type));
		String key = key(id);
		byte[] bytes = entries == null ? null : entries.files.get(key);
		if (bytes != null) {
			entries.used.add(key);
		}
		return bytes;
	}

	public static byte[] peek(String stamp, PackType type, ResourceLocation id) {
		Entries entries = cache().get(new Key(stamp, type));
		return entries == null ? null : entries.files.get(key(id));
	}

	/**
	 * The file is marked used even when unchanged; dirty is set only when the new bytes differ
	 * from the stored ones, including when none were stored.
	 */
	public static void putFile(String stamp, PackType type, ResourceLocation id, byte[] bytes) {
		Entries entries = entries(stamp, type);
		String key = key(id);
		entries.used.add(key);
		if (!Arrays.equals(bytes, entries.files.put(key, bytes))) {
			dirty = true;
		}
	}

	/**
	 * Writes every entry whose stamp was seen this run. Within a pack type that was used this run,
	 * files that were neither read nor stored are dropped; a type not used yet (data packs before
	 * a world loads) is written back whole.
	 */
	public static synchronized void flush() {
		// A null cache means nothing was looked up or recorded this run, so there is nothing to
		// write.
		Map<Key, Entries> current = cache;
		if (current == null || !dirty) {
			return;
		}
		// Cleared first, so anything recorded while the file is written makes the next flush write
		// again.
		dirty = false;
		Path file = inGameDir(FILE_NAME);
		Path temporary = file.resolveSibling(FILE_NAME + ".tmp");
		try {
			// Entries under stamps not produced by packStamp this run are left out, which is how
			// changed or removed packs leave the file.
			List<Map.Entry<Key, Entries>> kept = current.entrySet().stream()
					.filter(entry -> SEEN.contains(entry.getKey().stamp())).toList();
			Path parent = file.toAbsolutePath().getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}
			// Layout: version, entry count, then each entry as write lays it out; load reads the
			// same order.
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(temporary)))) {
				out.writeInt(VERSION);
				out.writeInt(kept.size());
				for (Map.Entry<Key, Entries> entry : kept) {
					write(out, entry.getKey(), entry.getValue());
				}
			}
			// Replaced in one step, so a crash mid-write leaves the previous file intact.
			Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException | RuntimeException exception) {
			// dirty stays cleared after a failure, so another attempt happens only once something
			// new is recorded.
			LOGGER.warn("Could not write boot resource cache to {}", file, exception);
			try {
				// Removing the temporary file leaves only the previous cache file, which is the
				// one load reads.
				Files.deleteIfExists(temporary);
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Writes one entry: stamp and pack type name, the namespace count (-1 when none were stored)
	 * and names, each listing as its name, id count and namespace/path pairs, then the files as
	 * key, length and bytes.
	 */
	private static void write(DataOutputStream out, Key key, Entries entries) throws IOException {
		out.writeUTF(key.stamp());
		out.writeUTF(key.type().name());
		Set<String> namespaces = entries.namespaces;
		out.writeInt(namespaces == null ? -1 : namespaces.size());
		if (namespaces != null) {
			for (String namespace : namespaces) {
				out.writeUTF(namespace);
			}
		}
		// Snapshots, so counts match what follows while other threads keep recording.
		List<Map.Entry<String, List<ResourceLocation>>> listings = new ArrayList<>(entries.listings.entrySet());
		out.writeInt(listings.size());
		for (Map.Entry<String, List<ResourceLocation>> listing : listings) {
			out.writeUTF(listing.getKey());
			out.writeInt(listing.getValue().size());
			for (ResourceLocation id : listing.getValue()) {
				out.writeUTF(id.getNamespace());
				out.writeUTF(id.getPath());
			}
		}
		// An empty used set means no file of this stamp and type was read or stored this run, so
		// all its files are kept; otherwise only used files survive.
		boolean all = entries.used.isEmpty();
		List<Map.Entry<String, byte[]>> files = entries.files.entrySet().stream()
				.filter(file -> all || entries.used.contains(file.getKey())).toList();
		out.writeInt(files.size());
		for (Map.Entry<String, byte[]> file : files) {
			out.writeUTF(file.getKey());
			out.writeInt(file.getValue().length);
			out.write(file.getValue());
		}
	}

	/**
	 * The unsynchronized read serves the common case; the second read under the class lock ensures
	 * only one thread runs load.
	 */
	private static Map<Key, Entries> cache() {
		Map<Key, Entries> current = cache;
		if (current == null) {
			synchronized (BootResourceCache.class) {
				current = cache;
				if (current == null) {
					current = load();
					cache = current;
				}
			}
		}
		return current;
	}

	/**
	 * Reads the layout flush writes. A missing file quietly gives an empty map. Any other failure
	 * also gives an empty map and drops whatever was already read, including a wrong version, an
	 * unknown pack type name or a truncated file.
	 */
	private static Map<Key, Entries> load() {
		Map<Key, Entries> loaded = new ConcurrentHashMap<>();
		Path file = inGameDir(FILE_NAME);
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
			if (in.readInt() != VERSION) {
				throw new IOException("Unknown cache version");
			}
			for (int bucket = in.readInt(); bucket > 0; bucket--) {
				Entries entries = new Entries();
				loaded.put(new Key(in.readUTF(), PackType.valueOf(in.readUTF())), entries);
				int count = in.readInt();
				// A count of -1 leaves namespaces null, restoring "never stored" rather than an
				// empty set.
				if (count >= 0) {
					Set<String> namespaces = new HashSet<>();
					for (; count > 0; count--) {
						namespaces.add(in.readUTF());
					}
					entries.namespaces = namespaces;
				}
				for (int listing = in.readInt(); listing > 0; listing--) {
					String name = in.readUTF();
					List<ResourceLocation> ids = new ArrayList<>();
					for (count = in.readInt(); count > 0; count--) {
						ids.add(ResourceLocation.fromNamespaceAndPath(in.readUTF(), in.readUTF()));
					}
					entries.listings.put(name, List.copyOf(ids));
				}
				for (count = in.readInt(); count > 0; count--) {
					String key = in.readUTF();
					int length = in.readInt();
					// A length past the end of the file means a damaged file, not a huge allocation.
					if (length < 0 || length > in.available()) {
						throw new IOException("Damaged cache entry " + key);
					}
					byte[] bytes = new byte[length];
					in.readFully(bytes);
					entries.files.put(key, bytes);
				}
			}
			return loaded;
		} catch (NoSuchFileException ignored) {
			return new ConcurrentHashMap<>();
		} catch (IOException | RuntimeException exception) {
			LOGGER.warn("Could not read boot resource cache from {}; starting with an empty cache", file, exception);
			return new ConcurrentHashMap<>();
		}
	}

	/**
	 * Creates the entry on first record, so recording works for stamps the file never held.
	 */
	private static Entries entries(String stamp, PackType type) {
		return cache().computeIfAbsent(new Key(stamp, type), key -> new Entries());
	}

	// Files are keyed by text, so lookups never depend on how ResourceLocation compares.
	private static String key(ResourceLocation id) {
		return id.getNamespace() + ':' + id.getPath();
	}

	/**
	 * If resolving FML's game directory throws anything, the name is taken relative to the working
	 * directory.
	 */
	private static Path inGameDir(String name) {
		try {
			return FMLPaths.GAMEDIR.get().resolve(name);
		} catch (Throwable ignored) {
			return Path.of(name);
		}
	}

	/**
	 * Equality covers both fields, so one pack's client resources and server data are kept apart.
	 */
	private record Key(String stamp, PackType type) {
	}

	/**
	 * name is namespace:prefix, the same key serveListing looks up.
	 */
	private record Listing(Key key, String name, List<ResourceLocation> ids) {
	}

	private static final class Entries {
		/**
		 * Keyed by namespace:prefix; each list is an immutable copy.
		 */
		private final Map<String, List<ResourceLocation>> listings = new ConcurrentHashMap<>();
		/**
		 * Keyed by the namespace:path text that key() builds.
		 */
		private final Map<String, byte[]> files = new ConcurrentHashMap<>();
		/**
		 * Files read or stored this run; peek does not add to it.
		 */
		private final Set<String> used = ConcurrentHashMap.newKeySet();
		/**
		 * Null until storeNamespaces or load sets it.
		 */
		private volatile Set<String> namespaces;
	}
}
