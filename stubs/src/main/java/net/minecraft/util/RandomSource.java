// Stand-in for Minecraft's RandomSource: only what this mod touches.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    int nextInt(int bound);
}
