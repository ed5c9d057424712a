/*
 * Swaps the RecipeMatcher.findMatches call in ShapelessTableCraftingRecipe.matches for
 * FastRecipeMatcher.findMatches. It passes the same inputs and ingredients and returns its int
 * array to the matching code unchanged, with names used as written rather than remapped.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.avaritia.FastRecipeMatcher;

import committee.nova.mods.avaritia.common.crafting.recipe.ShapelessTableCraftingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ShapelessTableCraftingRecipe.class, remap = false)
public class AvaritiaShapelessRecipeHangFix {

    /**
     * Only this one call site changes. The rest of matches, including how it reads the result,
     * runs as before.
     */
    @Redirect(
            method = "matches(Lcommittee/nova/mods/avaritia/api/common/crafting/TierInput;Lnet/minecraft/world/level/Level;)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/common/util/RecipeMatcher;findMatches(Ljava/util/List;Ljava/util/List;)[I"
            ),
            remap = false
    )
    private int[] mmf$findMatches(List<ItemStack> inputs, List<Ingredient> ingredients) {
        return FastRecipeMatcher.findMatches(inputs, ingredients);
    }
}
