// Stand-in for GUI Scale Additions' Client: only what this mod touches.
package com.misanthropy.gui_scale_additions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;

public final class Client {
    public static OptionInstance<Integer> FINE = new OptionInstance<>(0);
    private static int applied;

    private Client() {
    }

    public static double scale(Minecraft minecraft, double incoming) {
        int fine = FINE.get();
        if (fine == 0 || incoming != minecraft.options.guiScale().get()) {
            return incoming;
        }
        applied = fine;
        return fine / 10.0;
    }
}
