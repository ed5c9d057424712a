// Stand-in for FTB Essentials' TeleportingCommands: only what this mod touches.
package dev.ftb.mods.ftbessentials.commands.groups;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

public final class TeleportingCommands {
    private TeleportingCommands() {
    }

    // Random teleport target: a random column within range whose surface is above the floor, or null.
    public static BlockPos findBlockPos(ServerLevel level, BlockPos center, int range, RandomSource random) {
        for (int attempt = 0; attempt < 16; attempt++) {
            BlockPos probe = new BlockPos(center.getX() + random.nextInt(2 * range + 1) - range, center.getY(),
                    center.getZ() + random.nextInt(2 * range + 1) - range);
            level.getChunkAt(probe);
            BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, probe);
            if (surface.getY() > level.getMinBuildHeight()) {
                return surface;
            }
        }
        return null;
    }
}
