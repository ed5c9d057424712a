/*
 * Checks shapeless matching in the Avaritia crafting recipes through FastRecipeMatcher. Every
 * input must be paired with a distinct ingredient, even when ingredients overlap and earlier
 * pairings have to be moved. A full 81-input grid built as a worst case for trial-and-error search
 * must match within ten seconds in all three recipe paths. findMatches itself is checked for its
 * result shape: one ingredient index per input, or null when no complete pairing exists.
 */
package com.veldara.mysticmonstrosityfixes.avaritia;

import static org.junit.jupiter.api.Assertions.*;

import committee.nova.mods.avaritia.api.common.crafting.TierInput;
import committee.nova.mods.avaritia.common.crafting.recipe.InfinityCatalystCraftRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapelessTableCraftingRecipe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.junit.jupiter.api.Test;

class AvaritiaRecipeMatchingTest {
    private static final Item A = new Item(), B = new Item(), C = new Item();
    /**
     * Nested ingredients: ONLY_A is inside A_OR_B, which is inside ANY, so one input often fits
     * several.
     */
    private static final Ingredient ONLY_A = Ingredient.of(A), A_OR_B = Ingredient.of(A, B), ANY = Ingredient.of(A, B, C);

    private static List<ItemStack> stacks(Item... items) {
        // Copied into an ArrayList because the full-grid case appends to the result.
        return new ArrayList<>(Stream.of(items).map(ItemStack::new).toList());
    }

    @Test
    void recipesMatchThroughFastRecipeMatcher() {
        ShapelessTableCraftingRecipe overlap = new ShapelessTableCraftingRecipe(List.of(ANY, A_OR_B, ONLY_A));
        assertTrue(overlap.matches(new TierInput(3, 1, stacks(A, B, C)), null));
        // Two B inputs need A_OR_B and ANY, leaving ONLY_A with nothing it accepts.
        assertFalse(overlap.matches(new TierInput(3, 1, stacks(B, B, C)), null));

        // A full grid of alike inputs whose only B must move from the first ingredient to the last:
        // an exhaustive search would try the orders of the 80 A inputs first and never end.
        List<ItemStack> grid = stacks(B);
        // nCopies repeats one stack object 80 times; the matcher only reads it.
        grid.addAll(Collections.nCopies(80, new ItemStack(A)));
        TierInput full = new TierInput(9, 9, grid);
        // 80 A_OR_B ingredients then one that takes only B, so the single B must go to the last
        // ingredient and the A inputs fill the rest.
        List<Ingredient> ingredients = new ArrayList<>(Collections.nCopies(80, A_OR_B));
        ingredients.add(Ingredient.of(B));
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertTrue(new ShapelessTableCraftingRecipe(ingredients).matches(full, null));
            assertTrue(new InfinityCatalystCraftRecipe(ingredients, List.of()).matchesStandardRecipe(full));
            // The same 81 ingredients split into the first 79 and the last two, A_OR_B and only B,
            // for the singularity path.
            assertTrue(new InfinityCatalystCraftRecipe(ingredients.subList(0, 79), ingredients.subList(79, 81))
                    .matchesSingularityRecipe(full));
        });
    }

    @Test
    void matcherRules() {
        // Only A→ONLY_A, B→A_OR_B, C→ANY works: both later ingredients move earlier holders along.
        assertArrayEquals(new int[] {2, 1, 0}, FastRecipeMatcher.findMatches(stacks(A, B, C), List.of(ANY, A_OR_B, ONLY_A)));
        // One input and two ingredients cannot pair up, so the result is null.
        assertNull(FastRecipeMatcher.findMatches(stacks(A), List.of(ANY, ANY)));
        // Empty input and empty ingredients give an empty array, not null.
        assertArrayEquals(new int[0], FastRecipeMatcher.findMatches(List.of(), List.of()));
        // C fits neither A_OR_B ingredient.
        assertNull(FastRecipeMatcher.findMatches(stacks(A, C), List.of(A_OR_B, A_OR_B)));
        // A and C both fit ANY alone; input 0 must not slip into the B ingredients' candidates.
        Ingredient onlyB = Ingredient.of(B);
        assertNull(FastRecipeMatcher.findMatches(stacks(A, C, B), List.of(ANY, onlyB, onlyB)));
    }
}
