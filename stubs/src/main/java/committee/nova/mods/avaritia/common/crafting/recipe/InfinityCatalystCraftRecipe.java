// Stand-in for Avaritia's InfinityCatalystCraftRecipe: only what this mod touches.
package committee.nova.mods.avaritia.common.crafting.recipe;

import committee.nova.mods.avaritia.api.common.crafting.TierInput;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.util.RecipeMatcher;

public class InfinityCatalystCraftRecipe {
    private final List<Ingredient> ingredients;
    private final List<Ingredient> singularities;

    public InfinityCatalystCraftRecipe(List<Ingredient> ingredients, List<Ingredient> singularities) {
        this.ingredients = ingredients;
        this.singularities = singularities;
    }

    public boolean matchesSingularityRecipe(TierInput input) {
        List<Ingredient> all = new ArrayList<>(ingredients);
        all.addAll(singularities);
        return RecipeMatcher.findMatches(input.nonEmptyItems(), all) != null;
    }

    public boolean matchesStandardRecipe(TierInput input) {
        return RecipeMatcher.findMatches(input.nonEmptyItems(), ingredients) != null;
    }
}
