// Stand-in for Minecraft's Ingredient: only what this mod touches.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }

    @Override
    public boolean test(ItemStack stack) {
        // Never matches an empty stack, while Minecraft's empty Ingredient matches only empty
        // stacks.
        return stack != null && !stack.isEmpty() && items.contains(stack.getItem());
    }
}
