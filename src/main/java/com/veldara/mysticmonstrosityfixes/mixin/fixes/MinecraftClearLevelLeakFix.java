/*
 * Around Minecraft.clearClientLevel, it captures the current player and packet listener at the
 * head in weak static references. At return it clears their connection references through the
 * clearer interfaces, then calls MultiplayerSessionLeakCleanup.onLevelCleared. After every client
 * tick it also passes the current level, which may be null, to onClientTick.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.leaks.ClientNetworkConnectionClearer;
import com.veldara.mysticmonstrosityfixes.leaks.LocalPlayerConnectionClearer;
import com.veldara.mysticmonstrosityfixes.leaks.MultiplayerSessionLeakCleanup;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftClearLevelLeakFix {
    /**
     * Weak, so this static field alone does not keep the player reachable between the head and
     * return hooks.
     */
    @Unique
    private static WeakReference<LocalPlayer> mmf$closingPlayer;

    @Unique
    private static WeakReference<ClientPacketListener> mmf$closingConnection;

    @Inject(method = "clearClientLevel(Lnet/minecraft/client/gui/screens/Screen;)V", at = @At("HEAD"))
    private void mmf$captureClosingPlayer(CallbackInfo ci) {
        Minecraft minecraft = (Minecraft) (Object) this;
        // With no world loaded, the player or connection is null, so get() later yields null and
        // the instanceof checks below skip it.
        mmf$closingPlayer = new WeakReference<>(minecraft.player);
        mmf$closingConnection = new WeakReference<>(minecraft.getConnection());
    }

    @Inject(method = "clearClientLevel(Lnet/minecraft/client/gui/screens/Screen;)V", at = @At("RETURN"))
    private void mmf$clearStaticSessionCaches(CallbackInfo ci) {
        ClientPacketListener closingConnection = mmf$closingConnection == null
            ? null
            : mmf$closingConnection.get();
        // The field is reset before the captured object is used, so nothing stays referenced after
        // this hook returns.
        mmf$closingConnection = null;
        // Acts only when the listener's class implements ClientNetworkConnectionClearer, and
        // likewise only when the player implements its clearer below.
        if (closingConnection instanceof ClientNetworkConnectionClearer clearer) {
            clearer.mmf$clearNetworkConnection();
        }

        LocalPlayer closingPlayer = mmf$closingPlayer == null ? null : mmf$closingPlayer.get();
        mmf$closingPlayer = null;
        if (closingPlayer instanceof LocalPlayerConnectionClearer clearer) {
            clearer.mmf$clearConnection();
        }

        // This runs on every return, even when nothing was captured.
        MultiplayerSessionLeakCleanup.onLevelCleared();
    }

    @Inject(method = "tick()V", at = @At("RETURN"))
    private void mmf$clearStaticLevelCachesAfterLeave(CallbackInfo ci) {
        MultiplayerSessionLeakCleanup.onClientTick(((Minecraft) (Object) this).level);
    }
}
