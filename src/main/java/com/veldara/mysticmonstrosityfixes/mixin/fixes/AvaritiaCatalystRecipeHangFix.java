/*
 * Replaces the RecipeMatcher.findMatches call in InfinityCatalystCraftRecipe's two matching
 * methods, one for singularity recipes and one for standard recipes, with
 * FastRecipeMatcher.findMatches. Each redirect receives the same inputs and ingredients lists the
 * original call would have received, and returns its int array to the caller unchanged, so the
 * rest of each method runs as before. remap = false keeps both the Avaritia and NeoForge names as
 * written.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.avaritia.FastRecipeMatcher;

import committee.nova.mods.avaritia.common.crafting.recipe.InfinityCatalystCraftRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = InfinityCatalystCraftRecipe.class, remap = false)
public class AvaritiaCatalystRecipeHangFix {

    /**
     * Only the findMatches call site inside matchesSingularityRecipe is replaced.
     */
    @Redirect(
            method = "matchesSingularityRecipe(Lcommittee/nova/mods/avaritia/api/common/crafting/TierInput;)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/common/util/RecipeMatcher;findMatches(Ljava/util/List;Ljava/util/List;)[I"
            ),
            remap = false
    )
    private int[] mmf$findSingularityMatches(List<ItemStack> inputs, List<Ingredient> ingredients) {
        return FastRecipeMatcher.findMatches(inputs, ingredients);
    }

    /**
     * The same swap for matchesStandardRecipe, through its own redirect handler.
     */
    @Redirect(
            method = "matchesStandardRecipe(Lcommittee/nova/mods/avaritia/api/common/crafting/TierInput;)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/common/util/RecipeMatcher;findMatches(Ljava/util/List;Ljava/util/List;)[I"
            ),
            remap = false
    )
    private int[] mmf$findStandardMatches(List<ItemStack> inputs, List<Ingredient> ingredients) {
        return FastRecipeMatcher.findMatches(inputs, ingredients);
    }
}
