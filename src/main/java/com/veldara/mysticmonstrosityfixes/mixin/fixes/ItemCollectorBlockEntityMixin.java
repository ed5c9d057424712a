/*
 * Adds CollectorAccess to a target collector block entity. matchesFilter checks a stack against
 * the shadowed nine-slot filter, and collect inserts a matching stack into the output item handler
 * slot by slot and returns whatever did not fit. The handler comes from a getOutputItemHandler
 * method called by reflection, and it is cached per game tick, so repeated collects in one tick
 * resolve it only once.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.itemcollectors.CollectorAccess;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(targets = "com.supermartijn642.itemcollectors.CollectorBlockEntity", remap = false)
public abstract class ItemCollectorBlockEntityMixin implements CollectorAccess {
    @Shadow
    @Final
    private Supplier<Boolean> hasFilter;

    @Shadow
    @Final
    private List<ItemStack> filter;

    @Shadow
    private boolean filterWhitelist;

    @Shadow
    private boolean filterDurability;

    @Unique
    private IItemHandler mysticmonstrosityfixes$output;

    /**
     * Long.MIN_VALUE means no lookup yet. A missing level also maps to MIN_VALUE, which equals
     * this start value, so no lookup happens and the cached handler (null at first) is returned.
     */
    @Unique
    private long mysticmonstrosityfixes$outputTick = Long.MIN_VALUE;

    /**
     * Static and shared by every instance: it is looked up on the runtime class of the first
     * instance that resolves an output, then reused.
     */
    @Unique
    private static Method mysticmonstrosityfixes$outputMethod;

    @Override
    public boolean mysticmonstrosityfixes$matchesFilter(ItemStack stack) {
        if (!this.hasFilter.get()) {
            return true;
        }

        boolean matches = false;
        // Slots 0 to 8 are read by index, so the filter list must hold at least nine entries.
        for (int i = 0; i < 9; i++) {
            ItemStack filterStack = this.filter.get(i);
            if (!filterStack.isEmpty()
                && ItemStack.isSameItem(filterStack, stack)
                && (!this.filterDurability || ItemStack.isSameItemSameComponents(filterStack, stack))) {
                matches = true;
                break;
            }
        }

        // In whitelist mode this is true only when some slot matches. In blacklist mode it is true
        // only when none does: no match gives false == false, which is true.
        return matches == this.filterWhitelist;
    }

    @Override
    public ItemStack mysticmonstrosityfixes$collect(ItemStack stack) {
        // Returning the stack unchanged means nothing was taken.
        if (stack.isEmpty() || !this.mysticmonstrosityfixes$matchesFilter(stack)) {
            return stack;
        }

        IItemHandler output = this.mysticmonstrosityfixes$getOutput();
        if (output == null || output.getSlots() <= 0) {
            return stack;
        }

        ItemStack remaining = stack;
        // Each insertItem commits (simulate is false) and returns the leftover, which is fed to
        // the next slot. The loop stops once nothing remains.
        for (int slot = 0; slot < output.getSlots() && !remaining.isEmpty(); slot++) {
            if (output.isItemValid(slot, remaining)) {
                remaining = output.insertItem(slot, remaining, false);
            }
        }
        return remaining;
    }

    @Unique
    private IItemHandler mysticmonstrosityfixes$getOutput() {
        Level level = ((BlockEntity) (Object) this).getLevel();
        long tick = level == null ? Long.MIN_VALUE : level.getGameTime();
        if (tick != this.mysticmonstrosityfixes$outputTick) {
            this.mysticmonstrosityfixes$output = this.mysticmonstrosityfixes$resolveOutput();
            this.mysticmonstrosityfixes$outputTick = tick;
        }
        return this.mysticmonstrosityfixes$output;
    }

    @Unique
    private IItemHandler mysticmonstrosityfixes$resolveOutput() {
        try {
            if (mysticmonstrosityfixes$outputMethod == null) {
                // If the lookup fails, the catch below returns null, and collect then hands back
                // the stack untouched.
                mysticmonstrosityfixes$outputMethod = this.getClass().getDeclaredMethod("getOutputItemHandler");
                mysticmonstrosityfixes$outputMethod.setAccessible(true);
            }
            Object result = mysticmonstrosityfixes$outputMethod.invoke(this);
            // A result that is not an IItemHandler is treated as no output.
            return result instanceof IItemHandler output ? output : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
