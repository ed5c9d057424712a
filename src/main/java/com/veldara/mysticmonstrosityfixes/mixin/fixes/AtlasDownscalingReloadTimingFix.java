/*
 * For client resource managers only, brackets every createReload call. The HEAD hook resets
 * AtlasDownscalingTiming and invalidates AtlasDownscaling's rules before the reload is built. The
 * RETURN hook replaces the returned reload with a wrapper whose done future runs
 * AtlasDownscalingTiming.log once the real reload has finished. Server data managers pass through
 * untouched, because both hooks check the manager's type first.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.AtlasDownscaling;
import com.veldara.mysticmonstrosityfixes.AtlasDownscalingTiming;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.Unit;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ReloadableResourceManager.class)
public class AtlasDownscalingReloadTimingFix {
    /**
     * Shadows the manager's own type field, which is set when the manager is built and decides
     * whether these hooks act.
     */
    @Shadow @Final private PackType type;

    @Inject(
        method = "createReload(Ljava/util/concurrent/Executor;" +
                "Ljava/util/concurrent/Executor;" +
                "Ljava/util/concurrent/CompletableFuture;" +
                "Ljava/util/List;)" +
                "Lnet/minecraft/server/packs/resources/ReloadInstance;",
        at = @At("HEAD")
    )
    private void mmf$resetTiming(
        Executor backgroundExecutor,
        Executor gameExecutor,
        CompletableFuture<Unit> initialTask,
        List<PackResources> packs,
        CallbackInfoReturnable<ReloadInstance> cir
    ) {
        // Cleared before the new reload is created, so this reload's log starts from fresh timing
        // and rules.
        if (this.type == PackType.CLIENT_RESOURCES) {
            AtlasDownscalingTiming.reset();
            AtlasDownscaling.invalidateRules();
        }
    }

    @Inject(
        method = "createReload(Ljava/util/concurrent/Executor;" +
                "Ljava/util/concurrent/Executor;" +
                "Ljava/util/concurrent/CompletableFuture;" +
                "Ljava/util/List;)" +
                "Lnet/minecraft/server/packs/resources/ReloadInstance;",
        at = @At("RETURN"),
        cancellable = true
    )
    private void mmf$timeReload(
        Executor backgroundExecutor,
        Executor gameExecutor,
        CompletableFuture<Unit> initialTask,
        List<PackResources> packs,
        CallbackInfoReturnable<ReloadInstance> cir
    ) {
        if (this.type == PackType.CLIENT_RESOURCES) {
            // The wrapper becomes what callers of createReload receive, so anyone waiting on
            // done() also waits for the log step.
            cir.setReturnValue(new TimedReloadInstance(cir.getReturnValue()));
        }
    }

    /**
     * Passes progress through from the real reload and exposes only a future chained after it.
     */
    private static final class TimedReloadInstance implements ReloadInstance {
        private final ReloadInstance delegate;
        private final CompletableFuture<Void> done;

        private TimedReloadInstance(ReloadInstance delegate) {
            this.delegate = delegate;
            // thenRun runs log only if the real reload completes normally. If the reload fails,
            // this future completes exceptionally with the same cause and nothing is logged.
            // Because the chain is made once in the constructor, log runs at most once per reload.
            this.done = delegate.done().thenRun(AtlasDownscalingTiming::log);
        }

        @Override
        public CompletableFuture<?> done() {
            return this.done;
        }

        /**
         * Progress comes straight from the real reload, so the wrapper reports the same value.
         */
        @Override
        public float getActualProgress() {
            return this.delegate.getActualProgress();
        }
    }
}
