// Stand-in for Minecraft's EntityType: only what this mod touches.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>("experience_orb", MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", MobCategory.MISC, 0.6F, 1.8F);

    private final String id;
    private final MobCategory category;
    private final float width;
    private final float height;

    public EntityType(String id, MobCategory category, float width, float height) {
        this.id = id;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    public String getDescriptionId() {
        // Gives "entity." plus the bare id, such as entity.item, whereas Minecraft's key includes
        // the namespace: entity.minecraft.item.
        return "entity." + id;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
