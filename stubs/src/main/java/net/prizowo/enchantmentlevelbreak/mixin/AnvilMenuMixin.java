// Stand-in for Enchantment Level Break's anvil mixin: lifts the maximum from the anvil's level rule.
package net.prizowo.enchantmentlevelbreak.mixin;

import net.minecraft.world.inventory.AnvilMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {
    @Inject(method = "combineLevels", at = @At("HEAD"), cancellable = true)
    private void enchantmentlevelbreak$uncapped(int left, int right, int maxLevel, CallbackInfoReturnable<Integer> callback) {
        callback.setReturnValue(left == right ? left + 1 : Math.max(left, right));
    }
}
