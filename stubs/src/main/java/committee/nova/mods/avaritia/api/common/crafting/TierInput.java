// Stand-in for Avaritia's TierInput: only what this mod touches.
package committee.nova.mods.avaritia.api.common.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record TierInput(int width, int height, List<ItemStack> items) {
    public List<ItemStack> nonEmptyItems() {
        return items.stream().filter(stack -> !stack.isEmpty()).toList();
    }
}
