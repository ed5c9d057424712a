// Stand-in for Minecraft's DirectoryLister atlas source: only what this mod touches.
package net.minecraft.client.renderer.texture.atlas.sources;

public class DirectoryLister {
    private final String sourcePath;

    /**
     * The idPrefix argument is dropped here, unlike Minecraft's, which keeps it.
     */
    public DirectoryLister(String sourcePath, String idPrefix) {
        this.sourcePath = sourcePath;
    }
}
