package com.veldara.mysticmonstrosityfixes.avaritia;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Shapeless recipe matching as a bipartite matching between inputs and
 * ingredients. Each ingredient is tested once against every input, and the
 * assignment search then runs on primitive candidate arrays.
 */
public final class FastRecipeMatcher {
    private FastRecipeMatcher() {}

    /**
     * Returns, for each input index, the index of the ingredient assigned to it,
     * or {@code null} when no valid assignment exists.
     */
    public static int[] findMatches(List<ItemStack> inputs, List<Ingredient> ingredients) {
        // Two lists of different sizes can never be paired one-to-one.
        final int size = inputs.size();
        if (size != ingredients.size()) return null;
        // Empty recipe and empty inputs match, with an empty assignment.
        if (size == 0) return new int[0];

        final int[][] candidates = new int[size][];
        final boolean[] reachableInput = new boolean[size];
        for (int ingredientIndex = 0; ingredientIndex < size; ++ingredientIndex) {
            final Ingredient ingredient = ingredients.get(ingredientIndex);
            // This buffer is kept as-is when every input is accepted; otherwise it is trimmed to
            // its used length.
            final int[] accepted = new int[size];
            int count = 0;
            for (int inputIndex = 0; inputIndex < size; ++inputIndex) {
                if (ingredient.test(inputs.get(inputIndex))) {
                    accepted[count++] = inputIndex;
                    reachableInput[inputIndex] = true;
                }
            }
            // An ingredient that accepts no input can never be placed, so the search is skipped.
            if (count == 0) return null;
            candidates[ingredientIndex] = count == size ? accepted : Arrays.copyOf(accepted, count);
        }

        // Necessary fast rejection before any search is performed.
        for (final boolean reachable : reachableInput) {
            // An input no ingredient accepts would keep -1, so a full assignment is impossible.
            if (!reachable) return null;
        }

        final int[] inputToIngredient = new int[size];
        // -1 marks an input that no ingredient holds yet.
        Arrays.fill(inputToIngredient, -1);
        for (int ingredientIndex = 0; ingredientIndex < size; ++ingredientIndex) {
            // Each ingredient gets a fresh visited array. Reusing one would hide inputs that a
            // later augmenting path still needs.
            if (!assign(ingredientIndex, candidates, inputToIngredient, new boolean[size])) {
                return null;
            }
        }
        return inputToIngredient;
    }

    /**
     * Augmenting-path step: gives the ingredient a free candidate input, or moves
     * the ingredient currently holding one of its candidates to another input.
     */
    private static boolean assign(int ingredientIndex, int[][] candidates, int[] inputToIngredient, boolean[] visited) {
        for (final int inputIndex : candidates[ingredientIndex]) {
            // Each input is tried at most once per search, which bounds the recursion depth at
            // size.
            if (visited[inputIndex]) continue;
            visited[inputIndex] = true;
            final int previousIngredient = inputToIngredient[inputIndex];
            if (previousIngredient < 0 || assign(previousIngredient, candidates, inputToIngredient, visited)) {
                // Written only after any previous holder has moved elsewhere, so no input ever
                // holds two ingredients.
                inputToIngredient[inputIndex] = ingredientIndex;
                return true;
            }
        }
        return false;
    }
}
