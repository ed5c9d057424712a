/*
 * Tells the mixin-squared framework to cancel any mixin whose class name starts with one of three
 * package prefixes, but only while the detection in isActive holds. The detection is computed on
 * the first call and cached in a static field. The first cancellation writes one log line and
 * later ones stay silent.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import com.bawnorton.mixinsquared.api.MixinCanceller;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cancels ModernFix's worldgen allocation, climate-column cache and surface-rule
 * mixins when Better Cubic Chunks is installed, unless
 * {@code -Dmysticmonstrosityfixes.keepModernFixWorldgenAllocation=true} is set.
 */
public final class BetterCubicChunksModernFixCanceller implements MixinCanceller {
    private static final Logger LOGGER = LoggerFactory.getLogger(
            "Mystic Monstrosity Fixes"
    );
    private static final String OPT_OUT =
            "mysticmonstrosityfixes.keepModernFixWorldgenAllocation";

    /**
     * Each entry ends in a dot, so a mixin matches only if it sits in that package or below it,
     * not in a sibling package with a longer name.
     */
    private static final String[] CANCELLED_PREFIXES = {
            "org.embeddedt.modernfix.common.mixin.perf.worldgen_allocation.",
            "org.embeddedt.modernfix.common.mixin.perf.climate_column_cache.",
            "org.embeddedt.modernfix.common.mixin.perf.optimize_surface_rules.",
    };

    /**
     * Null means detection has not run yet; after the first isActive call it holds the result for
     * every later query.
     */
    private static Boolean active;
    private static boolean announced;

    @Override
    public boolean shouldCancel(
            List<String> targetClassNames,
            String mixinClassName
    ) {
        // Null names are never cancelled, and detection is not triggered for them.
        if (mixinClassName == null || !isActive()) return false;
        for (final String prefix : CANCELLED_PREFIXES) {
            if (mixinClassName.startsWith(prefix)) {
                if (!announced) {
                    announced = true;
                    LOGGER.info("Better Cubic Chunks is installed: ModernFix's "
                            + "worldgen allocation, climate-column and surface-rule "
                                    + "caches are disabled because they make cube generation take "
                            + "seconds instead of milliseconds");
                }
                return true;
            }
        }
        return false;
    }

    private static boolean isActive() {
        Boolean known = active;
        if (known != null) return known;
        // The property wins: if it reads "true" (case-insensitive), nothing is cancelled whatever
        // is installed. Otherwise the mod counts as present when its class file can be found as a
        // resource, without the class being loaded.
        final boolean enabled = !Boolean.getBoolean(OPT_OUT)
                && BetterCubicChunksModernFixCanceller.class.getClassLoader()
                .getResource(
                        "dev/fallingcloud/bettercubicchunks/BetterCubicChunks.class"
                ) != null;
        active = enabled;
        return enabled;
    }
}
