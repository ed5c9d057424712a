// Stand-in for Minecraft's StructureManager: only the type, which a generator's surface step is handed.
package net.minecraft.world.level;

public class StructureManager {
}
