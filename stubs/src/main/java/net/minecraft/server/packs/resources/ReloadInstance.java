// Stand-in for Minecraft's ReloadInstance: only what this mod touches.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;

public interface ReloadInstance {
    CompletableFuture<?> done();

    float getActualProgress();
}
