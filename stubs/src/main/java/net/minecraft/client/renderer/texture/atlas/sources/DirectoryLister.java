// Stand-in for Minecraft's DirectoryLister atlas source: only what this mod touches.
package net.minecraft.client.renderer.texture.atlas.sources;

public class DirectoryLister {
    private final String sourcePath;
    private final String idPrefix;

    public DirectoryLister(String sourcePath, String idPrefix) {
        this.sourcePath = sourcePath;
        this.idPrefix = idPrefix;
    }
}
