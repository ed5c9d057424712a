/*
 * Checks the boot resource cache across two reloads over the same three packs: a plain folder, a
 * zip file, and a folder inside a world's datapacks under the game directory. Each boot lists and
 * reads every resource in every pack, and the first boot must leave a cache file in the game
 * directory. Between boots the in-memory cache is cleared by reflection and the packs are edited
 * on disk. The second boot must serve the folder pack from the file, read the changed zip afresh
 * and never cache the world pack. Single lookups through getResource must then follow the folder
 * pack's stamp too.
 */
package com.veldara.mysticmonstrosityfixes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.Unit;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@Tag("options-game")
class BootResourceCacheTest {
    /**
     * The one pack type used by the manager and by every listing, so both look under the same
     * client-resources root that the files below are written into.
     */
    private static final PackType ASSETS = PackType.CLIENT_RESOURCES;

    @TempDir
    Path temp;

    /**
     * Drains the supplier fully as UTF-8 and rethrows IOException unchecked, so it can be called
     * inside the listResources lambda in boot.
     */
    private static String read(IoSupplier<InputStream> supplier) {
        try (InputStream in = supplier.get()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Parent directories are created first because none of the pack folders exist in a fresh temp
     * directory; the written path is returned so callers can pass it straight to
     * setLastModifiedTime.
     */
    private static Path write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    /**
     * Rewriting replaces the whole archive with one entry, so the resource key stays
     * "zip/demo:lang/en_us.json" on both boots and only its text differs.
     */
    private static void zip(Path file, String text) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            out.putNextEntry(new ZipEntry("assets/demo/lang/en_us.json"));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A boot: a reload whose listener lists every namespace of every pack and reads what was listed. */
    private Map<String, String> boot() {
        // The world pack sits under saves/ in the game directory, the location the assertion on
        // the second boot expects to be left out of the cache.
        List<PackResources> packs = List.of(new PathPackResources("folder", temp.resolve("folder")),
                new FilePackResources("zip", temp.resolve("pack.zip").toFile()),
                new PathPackResources("world", FMLPaths.GAMEDIR.get().resolve("saves/w/datapacks/p")));
        // Keys are the pack id, a slash and the resource location, for example
        // "folder/demo:models/a.json"; the pack prefix keeps equal paths in different packs apart,
        // and the sorted map prints a stable listing when the size check fails.
        Map<String, String> read = new TreeMap<>();
        ReloadableResourceManager manager = new ReloadableResourceManager(ASSETS);
        // An empty path prefix lists every file under assets/<namespace>/, so all four written
        // files are read.
        manager.registerReloadListener(resources -> resources.listPacks().forEach(pack -> pack.getNamespaces(ASSETS).forEach(
                namespace -> pack.listResources(ASSETS, namespace, "", (id, supplier) -> read.put(pack.packId() + "/" + id, read(supplier))))));
        // Direct executors: the reload, and the flush when it is done, finish before createReload returns.
        manager.createReload(Runnable::run, Runnable::run, CompletableFuture.completedFuture(Unit.INSTANCE), packs).done().join();
        return read;
    }

    @Test
    void secondBootIsServedFromTheCacheFile() throws Exception {
        // The path is kept so the same file can be rewritten later with its old or a newer
        // modification time.
        Path edited = write(temp.resolve("folder/assets/demo/models/a.json"), "{\"a\":1}");
        write(temp.resolve("folder/assets/demo/textures/b.png"), "png");
        zip(temp.resolve("pack.zip"), "{\"hello\":\"Hello\"}");
        // This file lives in the real game directory rather than the temp directory, so it must be
        // deleted explicitly before the second boot.
        Path worldFile = write(FMLPaths.GAMEDIR.get().resolve("saves/w/datapacks/p/assets/demo/models/s.json"), "{}");
        Path cacheFile = FMLPaths.GAMEDIR.get().resolve(BootResourceCache.FILE_NAME);
        // Removing any leftover cache file makes the first boot start cold and prove it writes the
        // file itself.
        Files.deleteIfExists(cacheFile);

        Map<String, String> first = boot();
        // Four entries: a.json and b.png from the folder, the lang file from the zip and s.json
        // from the world pack.
        assertEquals(4, first.size(), first::toString);
        assertTrue(Files.exists(cacheFile), "the first boot was not flushed");

        // A new process: the cache in memory is gone, the next use loads the file.
        Field cache = BootResourceCache.class.getDeclaredField("cache");
        // The field is private and static, so reflection is needed and set takes a null receiver.
        cache.setAccessible(true);
        cache.set(null, null);
        // An edit that leaves every time in the folder as it was keeps the folder pack's stamp.
        FileTime time = Files.getLastModifiedTime(edited);
        // New text with the old time restored: disk now holds {"a":2}, so getting {"a":1} back on
        // the second boot can only come from the cache file.
        Files.setLastModifiedTime(write(edited, "{\"a\":2}"), time);
        // If the world pack had been cached, its deleted file would still show up in the second
        // boot's listing.
        Files.delete(worldFile);
        // The zip gets new content, which the second boot must return instead of the first boot's
        // text.
        zip(temp.resolve("pack.zip"), "{\"hello\":\"Hello again\"}");

        Map<String, String> second = boot();
        assertEquals("{\"a\":1}", second.get("folder/demo:models/a.json"), "the folder pack was not served from the cache");
        assertEquals("png", second.get("folder/demo:textures/b.png"));
        assertEquals("{\"hello\":\"Hello again\"}", second.get("zip/demo:lang/en_us.json"), "the changed zip was not read afresh");
        assertFalse(second.containsKey("world/demo:models/s.json"), "a pack in a world was cached");
        ResourceLocation a = ResourceLocation.fromNamespaceAndPath("demo", "models/a.json");
        // A fresh pack object asked for one resource directly also returns the cached text, so
        // plain lookups are covered as well as reload listings.
        assertEquals("{\"a\":1}", read(new PathPackResources("folder", temp.resolve("folder")).getResource(ASSETS, a)));

        // A later edit deep inside the folder gives the pack a new stamp, so it is read afresh.
        Files.setLastModifiedTime(write(edited, "{\"a\":3}"), FileTime.fromMillis(time.toMillis() + 1000));
        // With the time moved 1000 ms later the stamp no longer matches, and the disk text {"a":3}
        // is returned.
        assertEquals("{\"a\":3}", read(new PathPackResources("folder", temp.resolve("folder")).getResource(ASSETS, a)));
    }
}
