/*
 * Decides, for each mixin the mixin-squared framework asks about, whether to cancel it. A mixin is
 * cancelled only when its class name starts with one of the listed package prefixes and the
 * detection in isActive holds. The detection result is cached in a static field on first use, and
 * the first cancellation writes a single log message.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import com.bawnorton.mixinsquared.api.MixinCanceller;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cancels C2ME's chunk-system mixins when Better Cubic Chunks is installed,
 * unless {@code -Dmysticmonstrosityfixes.keepC2MEChunkSystem=true} is set.
 */
public final class BetterCubicChunksC2meCanceller implements MixinCanceller {
    private static final Logger LOGGER = LoggerFactory.getLogger(
            "Mystic Monstrosity Fixes"
    );
    private static final String OPT_OUT =
            "mysticmonstrosityfixes.keepC2MEChunkSystem";

    // Mixin packages cancelled while Better Cubic Chunks is present.
    private static final String[] CANCELLED_PREFIXES = {
            "com.ishland.c2me.rewrites.chunksystem.",
            "com.ishland.c2me.notickvd.",
            "com.ishland.c2me.opts.scheduling.",
            "com.ishland.c2me.fixes.general.threading_issues.",
            "com.ishland.c2me.rewrites.chunkio.",
            "com.ishland.c2me.threading.lighting.",
    };

    /**
     * Null until isActive first runs, then holds its result so later calls skip the property read
     * and resource lookup.
     */
    private static Boolean active;
    private static boolean announced;

    @Override
    public boolean shouldCancel(
            List<String> targetClassNames,
            String mixinClassName
    ) {
        // A null mixin name is never cancelled, and the short-circuit keeps detection from running
        // for it.
        if (mixinClassName == null || !isActive()) return false;
        for (final String prefix : CANCELLED_PREFIXES) {
            // Each prefix ends in a dot, so only classes in that package or its subpackages match,
            // not a sibling package that merely shares the leading text.
            if (mixinClassName.startsWith(prefix)) {
                if (!announced) {
                    announced = true;
                    LOGGER.info("Better Cubic Chunks is installed: C2ME's "
                            + "chunk-system rewrite is disabled so cube streaming "
                            + "and teleports use the scheduler BCC was built for");
                }
                return true;
            }
        }
        return false;
    }

    private static boolean isActive() {
        Boolean known = active;
        if (known != null) return known;
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        // Otherwise presence is detected by finding the class file as a resource on this class's
        // loader, which does not load the class.
        final boolean enabled = !Boolean.getBoolean(OPT_OUT)
                && BetterCubicChunksC2meCanceller.class.getClassLoader().getResource(
                "dev/fallingcloud/bettercubicchunks/BetterCubicChunks.class"
        ) != null;
        active = enabled;
        return enabled;
    }
}
