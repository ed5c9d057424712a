// Stand-in for Minecraft's PathPackResources: only what this mod touches.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources extends AbstractPackResources {
    private final Path root;

    public PathPackResources(String id, Path root) {
        super(id);
        this.root = root;
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        return namespaces(root.resolve(type.getDirectory()));
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        list(root.resolve(type.getDirectory()), namespace, path, output);
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        return open(root.resolve(type.getDirectory()), location);
    }

    static Set<String> namespaces(Path typeDir) {
        Set<String> namespaces = new HashSet<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(typeDir, Files::isDirectory)) {
            // Every subfolder becomes a namespace, without the name check by which Minecraft's
            // PathPackResources skips invalid namespaces.
            dirs.forEach(dir -> namespaces.add(dir.getFileName().toString()));
        } catch (IOException ignored) {
            // No such folder: no namespaces.
        }
        return namespaces;
    }

    static void list(Path typeDir, String namespace, String path, ResourceOutput output) {
        Path namespaceDir = typeDir.resolve(namespace);
        Path start = path.isEmpty() ? namespaceDir : namespaceDir.resolve(path);
        if (!Files.isDirectory(start)) {
            return;
        }
        try (Stream<Path> files = Files.walk(start)) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> {
                String id = namespaceDir.relativize(file).toString().replace('\\', '/');
                output.accept(ResourceLocation.fromNamespaceAndPath(namespace, id), () -> Files.newInputStream(file));
            });
        } catch (IOException ignored) {
            // Unreadable folder: nothing listed.
        }
    }

    static IoSupplier<InputStream> open(Path typeDir, ResourceLocation location) {
        // The path is resolved as given, whereas Minecraft's first splits and validates it and
        // gives null for a bad path.
        Path file = typeDir.resolve(location.getNamespace()).resolve(location.getPath());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }
}
