// Stand-in for Minecraft's MobCategory: only what this mod touches.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    MISC
}
