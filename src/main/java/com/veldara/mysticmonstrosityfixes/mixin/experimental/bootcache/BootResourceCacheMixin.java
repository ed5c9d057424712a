/*
 * Serves pack namespaces, resource listings and file bytes from BootResourceCache, and records
 * them into it when it has no answer, keyed by a stamp per pack. Each hooked method follows one
 * pattern: a HEAD hook asks the cache and, on a hit, returns the cached value and skips the
 * original. Otherwise the original runs, and a RETURN hook or a wrapped output records what it
 * produced. The stamp joins the pack id with a part that changes when the pack's contents do:
 * archive size and time, the newest time under a folder, or a fixed text for the game's assets. A
 * null stamp, for world-owned or unreadable packs, turns the hooks into pass-throughs, so the pack
 * is read as usual.
 */
package com.veldara.mysticmonstrosityfixes.mixin.experimental.bootcache;

import com.veldara.mysticmonstrosityfixes.BootResourceCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.resources.IoSupplier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The boot-time resource cache, applied to three pack classes:
 * <ul>
 *   <li>{@link FilePackResources} -- zipped packs such as mod jars.</li>
 *   <li>{@link PathPackResources} -- unpacked packs in folders.</li>
 *   <li>{@link VanillaPackResources} -- the game's own assets.</li>
 * </ul>
 * Namespaces, listings and file bytes are served from the cache when present
 * and recorded into it otherwise.
 */
@Mixin({ FilePackResources.class, PathPackResources.class, VanillaPackResources.class })
public abstract class BootResourceCacheMixin {

    /// ---- getNamespaces ----

    @Inject(
        method = "getNamespaces",
        at = @At("HEAD"),
        cancellable = true
    )
    private void mysticmonstrosityfixes$serveNamespaces(PackType type, CallbackInfoReturnable<Set<String>> callback) {
        // A null stamp means this pack is not cached, so the original runs untouched and nothing
        // is looked up.
        String stamp = mysticmonstrosityfixes$stamp();
        if (stamp == null) {
            return;
        }
        // A null set is a miss and falls through to the original. Setting the return value cancels
        // the call, so on a hit the pack is not scanned.
        Set<String> cached = BootResourceCache.namespaces(stamp, type);
        if (cached != null) {
            callback.setReturnValue(cached);
        }
    }

    // Stores what the original computed under this stamp and type; a null result is not stored.
    @Inject(
        method = "getNamespaces",
        at = @At("RETURN")
    )
    private void mysticmonstrosityfixes$storeNamespaces(PackType type, CallbackInfoReturnable<Set<String>> callback) {
        String stamp = mysticmonstrosityfixes$stamp();
        if (stamp != null && callback.getReturnValue() != null) {
            BootResourceCache.storeNamespaces(stamp, type, callback.getReturnValue());
        }
    }

    /// ---- listResources ----

    @Inject(
        method = "listResources",
        at = @At("HEAD"),
        cancellable = true
    )
    private void mysticmonstrosityfixes$serveListing(
            PackType type,
            String namespace,
            String prefix,
            PackResources.ResourceOutput output,
            CallbackInfo callback
    ) {
        // serveListing returns true only once it has replayed a cached listing into output.
        // Cancelling then skips the real walk of the pack.
        String stamp = mysticmonstrosityfixes$stamp();
        if (stamp != null && BootResourceCache.serveListing(stamp, type, namespace, prefix, output)) {
            callback.cancel();
        }
    }

    // Swaps the caller's output argument at method start, so every id the real listing emits
    // passes through the wrapper below before reaching the caller.
    @ModifyVariable(
        method = "listResources",
        at = @At("HEAD"),
        argsOnly = true
    )
    private PackResources.ResourceOutput mysticmonstrosityfixes$recordListing(
            PackResources.ResourceOutput output,
            PackType type,
            String namespace,
            String prefix,
            PackResources.ResourceOutput captured
    ) {
        String stamp = mysticmonstrosityfixes$stamp();
        // Without a stamp the caller's own output is used and nothing is recorded.
        if (stamp == null) {
            return output;
        }

        // Opens a recording for this stamp, type, namespace and prefix. noteListed adds to it, and
        // finishListing at RETURN closes it.
        BootResourceCache.beginListing(stamp, type, namespace, prefix);
        return (id, supplier) -> {
            // Every id is noted, cacheable or not, so a replayed listing is complete. Only
            // cacheable ids also get a supplier that captures their bytes.
            BootResourceCache.noteListed(id);
            if (!BootResourceCache.cacheable(id)) {
                output.accept(id, supplier);
                return;
            }
            output.accept(id, mysticmonstrosityfixes$remember(stamp, type, id, supplier));
        };
    }

    @Inject(
        method = "listResources",
        at = @At("RETURN")
    )
    private void mysticmonstrosityfixes$finishListing(
            PackType type,
            String namespace,
            String prefix,
            PackResources.ResourceOutput output,
            CallbackInfo callback
    ) {
        // Runs without a stamp check and closes whatever beginListing opened for this call.
        BootResourceCache.finishListing();
    }

    /// ---- getResource: served bytes + remembered lazy reads ----

    @Inject(
        method = "getResource",
        at = @At("HEAD"),
        cancellable = true
    )
    private void mysticmonstrosityfixes$serveResource(
            PackType type,
            ResourceLocation id,
            CallbackInfoReturnable<IoSupplier<InputStream>> callback
    ) {
        String stamp = mysticmonstrosityfixes$stamp();
        // Ids the cache won't hold are never looked up, which matches the check the RETURN hook
        // makes before recording.
        if (stamp == null || !BootResourceCache.cacheable(id)) {
            return;
        }
        byte[] bytes = BootResourceCache.bytes(stamp, type, id);
        if (bytes != null) {
            // Each call of the supplier opens a fresh stream over the same array, so the resource
            // can be read any number of times.
            callback.setReturnValue(() -> new ByteArrayInputStream(bytes));
        }
    }

    @Inject(
        method = "getResource",
        at = @At("RETURN"),
        cancellable = true
    )
    private void mysticmonstrosityfixes$recordResource(
            PackType type,
            ResourceLocation id,
            CallbackInfoReturnable<IoSupplier<InputStream>> callback
    ) {
        String stamp = mysticmonstrosityfixes$stamp();
        // A null supplier means the pack doesn't hold the resource, so there is nothing to record.
        IoSupplier<InputStream> supplier = callback.getReturnValue();
        if (stamp == null || supplier == null || !BootResourceCache.cacheable(id)) {
            return;
        }
        // Already cached: no need to wrap the supplier again.
        if (BootResourceCache.peek(stamp, type, id) != null) {
            return;
        }
        // Reading stays lazy: the bytes are captured only when a caller actually opens the
        // resource.
        callback.setReturnValue(mysticmonstrosityfixes$remember(stamp, type, id, supplier));
    }

    // Wraps a supplier so that its first call reads the original stream in full, hands the bytes
    // to putFile and serves them from memory. Later calls reuse the held array and don't touch the
    // pack. If the read throws, nothing is stored and held stays null, so the next call tries
    // again.
    private static IoSupplier<InputStream> mysticmonstrosityfixes$remember(
            String stamp,
            PackType type,
            ResourceLocation id,
            IoSupplier<InputStream> original
    ) {
        // The one-element array gives the lambda a slot it can write to, since captured locals
        // must be effectively final.
        final byte[][] held = new byte[1][];
        return () -> {
            if (held[0] == null) {
                try (InputStream in = original.get()) {
                    held[0] = in.readAllBytes();
                }
                // Runs after try-with-resources has closed the original stream, and only on the
                // first successful read through this wrapper.
                BootResourceCache.putFile(stamp, type, id, held[0]);
            }
            return new ByteArrayInputStream(held[0]);
        };
    }

    /// ---- identity ----

    @Unique
    private Long mysticmonstrosityfixes$newestModified;

    // Builds the cache key for this pack from its packId and a kind-specific part. Null means the
    // pack must not be cached.
    private String mysticmonstrosityfixes$stamp() {
        String packId = ((PackResources) (Object) this).packId();

        if ((Object) this instanceof FilePackResources filePack) {
            File zip = zipFile(filePack);
            if (zip == null) {
                // Reached when the archive file can't be read by reflection. The stamp then holds
                // only the pack id and the fixed text "zip".
                return BootResourceCache.packStamp(packId, "zip");
            }
            // Packs inside a world-owned path get no stamp, so they are always read from disk.
            if (BootResourceCache.worldOwned(zip.getAbsolutePath())) {
                return null;
            }
            // Size and modification time tie the stamp to the archive's current contents.
            return BootResourceCache.packStamp(packId, zip.length() + ":" + zip.lastModified());
        }

        if ((Object) this instanceof PathPackResources pathPack) {
            Path root = ((PathPackResourcesAccessor) pathPack).mysticmonstrosityfixes$root();
            if (BootResourceCache.worldOwned(root.toAbsolutePath().toString())) {
                return null;
            }
            // Cached in the per-instance field, so the folder walk runs at most once for this pack
            // object once a walk has succeeded.
            Long modified = mysticmonstrosityfixes$newestModified;
            if (modified == null) {
                // The newest time of anything under the root, so a file edited deep inside the pack
                // changes the stamp too. Found once per pack: a reload opens the pack anew.
                try (Stream<Path> files = Files.walk(root)) {
                    // Files.walk includes the root itself, and orElse(0L) covers an empty stream.
                    // File.lastModified gives 0 for a file that is gone or can't be read.
                    modified = files.mapToLong(file -> file.toFile().lastModified()).max().orElse(0L);
                } catch (IOException | UncheckedIOException ignored) {
                    // Unreadable folder: not worth caching.
                    return null;
                }
                // Set only after a successful walk. A failed walk leaves the field null, so the
                // next call walks again.
                mysticmonstrosityfixes$newestModified = modified;
            }
            // Example: root /packs/a, newest modified at 12345, gives "/packs/a:12345". Normalizing
            // makes equivalent spellings of one path produce the same stamp.
            return BootResourceCache.packStamp(packId, root.toAbsolutePath().normalize() + ":" + modified);
        }

        // Every VanillaPackResources instance on a boot is the same game.
        return BootResourceCache.packStamp(packId, "vanilla");
    }

    /**
     * Pulls the backing file out of a FilePackResources's shared zip handle via
     * reflection; null when it can't be read.
     */
    private static File zipFile(FilePackResources pack) {
        try {
            // Both fields are found by name. If either is absent or can't be read, the
            // ReflectiveOperationException is caught and null is returned.
            Field access = FilePackResources.class.getDeclaredField("zipFileAccess");
            access.setAccessible(true);
            Object shared = access.get(pack);
            Field file = shared.getClass().getDeclaredField("file");
            file.setAccessible(true);
            return (File) file.get(shared);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
