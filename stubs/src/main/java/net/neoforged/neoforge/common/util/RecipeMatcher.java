// Stand-in for NeoForge's RecipeMatcher: only what this mod touches.
package net.neoforged.neoforge.common.util;

import java.util.List;
import java.util.function.Predicate;

public final class RecipeMatcher {
    private RecipeMatcher() {
    }

    public static <T> int[] findMatches(List<T> inputs, List<? extends Predicate<T>> tests) {
        if (inputs.size() != tests.size()) {
            return null;
        }
        int[] assignment = new int[inputs.size()];
        return search(inputs, tests, 0, new boolean[tests.size()], assignment) ? assignment : null;
    }

    private static <T> boolean search(List<T> inputs, List<? extends Predicate<T>> tests, int input, boolean[] used, int[] assignment) {
        if (input == inputs.size()) {
            return true;
        }
        for (int test = 0; test < tests.size(); test++) {
            if (!used[test] && tests.get(test).test(inputs.get(input))) {
                used[test] = true;
                assignment[input] = test;
                if (search(inputs, tests, input + 1, used, assignment)) {
                    return true;
                }
                used[test] = false;
            }
        }
        return false;
    }
}
