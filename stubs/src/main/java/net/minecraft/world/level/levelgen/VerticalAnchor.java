// Stand-in for Minecraft's VerticalAnchor: only what this mod touches.
package net.minecraft.world.level.levelgen;

public interface VerticalAnchor {
    /**
     * Takes no argument, unlike Minecraft's resolveY, which resolves against a world generation
     * context.
     */
    int resolveY();

    static VerticalAnchor absolute(int y) {
        return () -> y;
    }
}
