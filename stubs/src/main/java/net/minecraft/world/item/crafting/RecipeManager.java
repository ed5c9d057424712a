// Stand-in for Minecraft's RecipeManager: only what this mod touches, plus the recipes a server sends.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.RegistryAccess;

public class RecipeManager {
    private final List<Object> recipes = new ArrayList<>();

    public RecipeManager(RegistryAccess registries) {
    }

    public void replaceRecipes(Collection<?> recipes) {
        this.recipes.clear();
        this.recipes.addAll(recipes);
    }

    public Collection<Object> getRecipes() {
        return recipes;
    }
}
