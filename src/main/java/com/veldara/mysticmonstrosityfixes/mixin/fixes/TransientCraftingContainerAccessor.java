/*
 * Generates a getter for TransientCraftingContainer's private menu field, exposing the menu a
 * crafting grid belongs to.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TransientCraftingContainer.class)
public interface TransientCraftingContainerAccessor {
    @Accessor("menu")
    AbstractContainerMenu mmf$getMenu();
}
