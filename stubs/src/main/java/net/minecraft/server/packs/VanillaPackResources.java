// Stand-in for Minecraft's VanillaPackResources: only what this mod touches.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class VanillaPackResources extends AbstractPackResources {
    private final Path gameRoot;

    public VanillaPackResources(Path gameRoot) {
        super("vanilla");
        this.gameRoot = gameRoot;
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        // Namespaces come from scanning the folder, whereas Minecraft's VanillaPackResources
        // returns the fixed set it was built with.
        return PathPackResources.namespaces(gameRoot.resolve(type.getDirectory()));
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        PathPackResources.list(gameRoot.resolve(type.getDirectory()), namespace, path, output);
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        return PathPackResources.open(gameRoot.resolve(type.getDirectory()), location);
    }
}
