// Stand-in for Minecraft's Entity: only what this mod touches.
package net.minecraft.world.entity;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(position.x) >> 4, (int) Math.floor(position.z) >> 4);
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0D;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + type.getHeight(), position.z + half);
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        // Only sets the flag, so the entity stays in its Level's entity list, whereas Minecraft's
        // discard takes it out of the level.
        removed = true;
    }
}
