// Stand-in for Minecraft's SurfaceRules: only what this mod touches; rules answer the block placed at a Y.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public final class SurfaceRules {
    private SurfaceRules() {
    }

    public interface ConditionSource {
        boolean test(int blockY);
    }

    // Null means the rule places nothing at that Y.
    public interface RuleSource {
        BlockState tryApply(int blockY);
    }

    public static RuleSource ifTrue(ConditionSource condition, RuleSource rule) {
        return y -> condition.test(y) ? rule.tryApply(y) : null;
    }

    public static ConditionSource not(ConditionSource condition) {
        return y -> !condition.test(y);
    }

    // The stand-in has no surface depth, so the multiplier adds nothing.
    public static ConditionSource yBlockCheck(VerticalAnchor anchor, int surfaceDepthMultiplier) {
        return y -> y >= anchor.resolveY();
    }

    public static RuleSource sequence(RuleSource... rules) {
        return y -> {
            for (RuleSource rule : rules) {
                BlockState state = rule.tryApply(y);
                if (state != null) {
                    return state;
                }
            }
            return null;
        };
    }
}
