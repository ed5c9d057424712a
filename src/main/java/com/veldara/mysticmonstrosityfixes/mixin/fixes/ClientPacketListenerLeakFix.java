/*
 * Once the client packet listener's close method has returned, replaces its recipe manager with a
 * new one built from the listener's registry access, so the old manager and its recipes are no
 * longer reachable through this listener. It then notifies MultiplayerSessionLeakCleanup.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.leaks.MultiplayerSessionLeakCleanup;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerLeakFix {
	@Shadow
	@Final
	@Mutable
	private RecipeManager recipeManager;

	@Inject(method = "close", at = @At("RETURN"))
	private void mmf$releaseRecipeManager(CallbackInfo callback) {
		// A new manager rather than null keeps the field non-null for code that reads it after
		// close.
		this.recipeManager = new RecipeManager(((ClientPacketListener) (Object) this).registryAccess());
		// Runs on every close, after the field has already been replaced.
		MultiplayerSessionLeakCleanup.onConnectionClosed();
	}
}
