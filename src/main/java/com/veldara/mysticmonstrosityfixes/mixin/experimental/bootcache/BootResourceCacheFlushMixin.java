package com.veldara.mysticmonstrosityfixes.mixin.experimental.bootcache;

import com.veldara.mysticmonstrosityfixes.BootResourceCache;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.Unit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Persists the cache once a reload completes, so the next launch's boot can be
 * served from disk.
 */
@Mixin(ReloadableResourceManager.class)
public class BootResourceCacheFlushMixin {

    /**
     * Runs each time createReload returns, so the cache is written after every reload of this
     * manager, not only the first one at boot. The lower order puts it ahead of the reload timing's
     * RETURN hook, which replaces the return value and so returns before later hooks run.
     */
    @Inject(
            method = "createReload(" +
                    "Ljava/util/concurrent/Executor;" +
                    "Ljava/util/concurrent/Executor;" +
                    "Ljava/util/concurrent/CompletableFuture;" +
                    "Ljava/util/List;)" +
                    "Lnet/minecraft/server/packs/resources/ReloadInstance;",
            at = @At("RETURN"),
            order = 900
    )
    private void mysticmonstrosityfixes$saveBootCache(
            Executor backgroundExecutor,
            Executor gameExecutor,
            CompletableFuture<Unit> waitingFor,
            List<PackResources> packs,
            CallbackInfoReturnable<ReloadInstance> callback
    ) {
        ReloadInstance reload = callback.getReturnValue();
        if (reload != null) {
            // whenComplete runs whether the reload succeeded or failed and ignores the error, so
            // whatever was recorded up to that point is still flushed.
            reload.done().whenComplete((unused, error) -> BootResourceCache.flush());
        }
    }
}
