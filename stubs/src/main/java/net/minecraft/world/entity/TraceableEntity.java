// Stand-in for Minecraft's TraceableEntity: only what this mod touches.
package net.minecraft.world.entity;

public interface TraceableEntity {
    Entity getOwner();
}
