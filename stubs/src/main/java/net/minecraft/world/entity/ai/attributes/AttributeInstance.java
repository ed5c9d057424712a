// Stand-in for Minecraft's AttributeInstance: only what this mod touches.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    /**
     * The attribute is ignored and no base or computed value is kept, unlike Minecraft's.
     */
    public AttributeInstance(Holder<Attribute> attribute) {
    }

    public Set<AttributeModifier> getModifiers() {
        return Set.copyOf(modifiers.values());
    }

    public boolean hasModifier(ResourceLocation id) {
        return modifiers.containsKey(id);
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiers.remove(modifier.id());
    }
}
