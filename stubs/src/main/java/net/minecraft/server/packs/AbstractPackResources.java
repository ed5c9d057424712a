// Stand-in for Minecraft's AbstractPackResources: only what this mod touches.
package net.minecraft.server.packs;

public abstract class AbstractPackResources implements PackResources {
    private final String id;

    protected AbstractPackResources(String id) {
        this.id = id;
    }

    @Override
    public String packId() {
        return id;
    }

    @Override
    public void close() {
    }
}
