// Stand-in for Minecraft's ExperienceOrb: only what this mod touches.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    public int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            // Splits into orbs of at most 10 each (25 gives 10, 10, 5); Minecraft splits along its
            // own value steps and may merge orbs.
            int part = Math.min(amount, 10);
            amount -= part;
            level.addFreshEntity(new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), part));
        }
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Value", (short) value);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        value = tag.getShort("Value");
    }
}
