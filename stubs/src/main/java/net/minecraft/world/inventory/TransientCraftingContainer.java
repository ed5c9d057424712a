// Stand-in for Minecraft's TransientCraftingContainer: only what this mod touches.
package net.minecraft.world.inventory;

public class TransientCraftingContainer {
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu) {
        this.menu = menu;
    }
}
