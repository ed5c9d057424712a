// Stand-in for Minecraft's MobEffect: only what this mod touches.
package net.minecraft.world.effect;

public class MobEffect {
}
