// Stand-in for Minecraft's RandomState: only what this mod touches.
package net.minecraft.world.level.levelgen;

public class RandomState {
    private final NoiseRouter router;

    public RandomState(NoiseRouter router) {
        this.router = router;
    }

    public NoiseRouter router() {
        return router;
    }
}
