// Stand-in for Avaritia's ShapelessTableCraftingRecipe: only what this mod touches.
package committee.nova.mods.avaritia.common.crafting.recipe;

import committee.nova.mods.avaritia.api.common.crafting.TierInput;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.RecipeMatcher;

public class ShapelessTableCraftingRecipe {
    private final List<Ingredient> ingredients;

    public ShapelessTableCraftingRecipe(List<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public boolean matches(TierInput input, Level level) {
        return RecipeMatcher.findMatches(input.nonEmptyItems(), ingredients) != null;
    }
}
