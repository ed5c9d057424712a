// Stand-in for Minecraft's RecipeManager: only what this mod touches.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;

public class RecipeManager {
    private final RegistryAccess registries;

    public RecipeManager(RegistryAccess registries) {
        this.registries = registries;
    }

    public RegistryAccess registries() {
        return registries;
    }
}
