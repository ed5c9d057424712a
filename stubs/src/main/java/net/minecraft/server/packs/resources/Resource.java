// Stand-in for Minecraft's Resource: a file of a pack, opened on demand, and its metadata.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final IoSupplier<InputStream> streamSupplier;
    private final IoSupplier<ResourceMetadata> metadataSupplier;

    public Resource(IoSupplier<InputStream> streamSupplier, IoSupplier<ResourceMetadata> metadataSupplier) {
        this.streamSupplier = streamSupplier;
        this.metadataSupplier = metadataSupplier;
    }

    public InputStream open() throws IOException {
        return streamSupplier.get();
    }

    public ResourceMetadata metadata() throws IOException {
        // Metadata is read anew on each call; Minecraft's Resource keeps it after the first read.
        return metadataSupplier.get();
    }
}
