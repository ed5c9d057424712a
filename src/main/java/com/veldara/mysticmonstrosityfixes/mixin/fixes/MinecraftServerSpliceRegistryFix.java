/*
 * At the start of MinecraftServer.createLevels, hands the server's registryAccess to
 * BetterCubicChunksWorldgenSplice.setRegistryAccess, so it holds those registries before any level
 * is created in that call.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.compat.BetterCubicChunksWorldgenSplice;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.progress.ChunkProgressListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerSpliceRegistryFix {
    @Inject(method = "createLevels", at = @At("HEAD"))
    private void mmf$captureWorldgenRegistries(ChunkProgressListener listener, CallbackInfo callback) {
        BetterCubicChunksWorldgenSplice.setRegistryAccess(((MinecraftServer) (Object) this).registryAccess());
    }
}
