// Stand-in for FTB Library's JEIIntegration: only what this mod touches.
package dev.ftb.mods.ftblibrary.integration;

import java.util.Optional;

import mezz.jei.api.runtime.IJeiRuntime;

public class JEIIntegration {
    public static IJeiRuntime runtime;

    public Optional<?> getClickableIngredientUnderMouse(double x, double y) {
        return runtime.getIngredientUnderMouse(x, y);
    }
}
