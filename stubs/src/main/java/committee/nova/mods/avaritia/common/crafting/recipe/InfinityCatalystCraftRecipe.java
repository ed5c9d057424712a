// Stand-in for Avaritia's InfinityCatalystCraftRecipe: only what this mod touches.
package committee.nova.mods.avaritia.common.crafting.recipe;

import committee.nova.mods.avaritia.api.common.crafting.TierInput;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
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
        List<ItemStack> inputs = nonEmpty(input);
        return inputs.size() == all.size() && RecipeMatcher.findMatches(inputs, all) != null;
    }

    public boolean matchesStandardRecipe(TierInput input) {
        List<ItemStack> inputs = nonEmpty(input);
        return inputs.size() == ingredients.size() && RecipeMatcher.findMatches(inputs, ingredients) != null;
    }

    private static List<ItemStack> nonEmpty(TierInput input) {
        List<ItemStack> inputs = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty()) {
                inputs.add(stack);
            }
        }
        return inputs;
    }
}
