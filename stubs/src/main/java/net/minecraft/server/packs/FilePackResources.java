// Stand-in for Minecraft's FilePackResources: only what this mod touches.
package net.minecraft.server.packs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class FilePackResources extends AbstractPackResources {
    private final SharedZipFileAccess zipFileAccess;

    public FilePackResources(String id, File file) {
        super(id);
        this.zipFileAccess = new SharedZipFileAccess(file);
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new HashSet<>();
        ZipFile zip = zipFileAccess.getOrCreateZipFile();
        String prefix = type.getDirectory() + "/";
        if (zip != null) {
            zip.stream().map(ZipEntry::getName).filter(name -> name.startsWith(prefix)).forEach(name -> {
                int slash = name.indexOf('/', prefix.length());
                if (slash > prefix.length()) {
                    // Every directory name is taken as a namespace here, while Minecraft skips and
                    // warns about names that are not valid namespaces.
                    namespaces.add(name.substring(prefix.length(), slash));
                }
            });
        }
        return namespaces;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        ZipFile zip = zipFileAccess.getOrCreateZipFile();
        if (zip == null) {
            return;
        }
        String namespaceDir = type.getDirectory() + "/" + namespace + "/";
        String start = path.isEmpty() ? namespaceDir : namespaceDir + path + "/";
        zip.stream().filter(entry -> !entry.isDirectory() && entry.getName().startsWith(start)).forEach(entry -> output.accept(
                ResourceLocation.fromNamespaceAndPath(namespace, entry.getName().substring(namespaceDir.length())),
                () -> zip.getInputStream(entry)));
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        ZipFile zip = zipFileAccess.getOrCreateZipFile();
        ZipEntry entry = zip == null ? null
                : zip.getEntry(type.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath());
        return entry == null ? null : () -> zip.getInputStream(entry);
    }

    @Override
    public void close() {
        zipFileAccess.close();
    }

    static final class SharedZipFileAccess implements AutoCloseable {
        final File file;
        private ZipFile zipFile;
        private boolean failed;

        SharedZipFileAccess(File file) {
            this.file = file;
        }

        synchronized ZipFile getOrCreateZipFile() {
            if (zipFile == null && !failed) {
                try {
                    zipFile = new ZipFile(file);
                } catch (IOException e) {
                    // The failure is remembered without logging anything, while Minecraft logs an
                    // error when the archive cannot be opened.
                    failed = true;
                }
            }
            return zipFile;
        }

        @Override
        public synchronized void close() {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    // Already unusable.
                }
                zipFile = null;
            }
        }
    }
}
