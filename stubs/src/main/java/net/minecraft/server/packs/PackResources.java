// Stand-in for Minecraft's PackResources: only what this mod touches.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    String packId();

    Set<String> getNamespaces(PackType type);

    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
