// Stand-in for Minecraft's BuiltinDimensionTypes: only what this mod touches.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltinDimensionTypes {
    public static final ResourceKey<DimensionType> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.withDefaultNamespace("overworld"));

    private BuiltinDimensionTypes() {
    }
}
