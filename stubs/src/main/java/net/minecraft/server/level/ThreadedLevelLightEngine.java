// Stand-in for Minecraft's ThreadedLevelLightEngine: only what this mod touches.
package net.minecraft.server.level;

import net.minecraft.world.level.lighting.LevelLightEngine;

public class ThreadedLevelLightEngine extends LevelLightEngine {
}
