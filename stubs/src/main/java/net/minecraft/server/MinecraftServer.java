// Stand-in for Minecraft's MinecraftServer: only what this mod touches.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private ServerLevel overworld;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public void loadLevel() {
        createLevels(new ChunkProgressListener() {
        });
    }

    protected void createLevels(ChunkProgressListener listener) {
        overworld = new ServerLevel(this, Level.OVERWORLD, -64, 384, null, null);
    }

    public ServerLevel overworld() {
        return overworld;
    }
}
