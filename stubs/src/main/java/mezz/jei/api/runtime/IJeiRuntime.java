// Stand-in for JEI's IJeiRuntime: only what this mod touches.
package mezz.jei.api.runtime;

import java.util.Optional;

public interface IJeiRuntime {
    Optional<?> getIngredientUnderMouse(double mouseX, double mouseY);
}
