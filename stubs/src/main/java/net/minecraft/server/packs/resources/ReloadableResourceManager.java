// Stand-in for Minecraft's ReloadableResourceManager: only what this mod touches.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.util.Unit;

public class ReloadableResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private final List<Consumer<ResourceManager>> listeners = new ArrayList<>();
    private List<PackResources> packs = List.of();

    public ReloadableResourceManager(PackType type) {
        this.type = type;
    }

    public void registerReloadListener(Consumer<ResourceManager> listener) {
        listeners.add(listener);
    }

    public ReloadInstance createReload(Executor backgroundExecutor, Executor gameExecutor,
            CompletableFuture<Unit> waitingFor, List<PackResources> packs) {
        close();
        this.packs = List.copyOf(packs);
        List<Consumer<ResourceManager>> work = List.copyOf(listeners);
        AtomicInteger finished = new AtomicInteger();
        // Listeners run in turn on the background executor, then an empty step runs on the game
        // executor; Minecraft's reload runs each listener's preparation in the background and its
        // apply step on the game executor.
        CompletableFuture<Void> done = waitingFor.thenRunAsync(() -> {
            for (Consumer<ResourceManager> listener : work) {
                listener.accept(this);
                finished.incrementAndGet();
            }
        }, backgroundExecutor).thenRunAsync(() -> { }, gameExecutor);
        return new ReloadInstance() {
            @Override
            public CompletableFuture<?> done() {
                return done;
            }

            @Override
            public float getActualProgress() {
                return work.isEmpty() ? (done.isDone() ? 1.0F : 0.0F) : (float) finished.get() / work.size();
            }
        };
    }

    @Override
    public Stream<PackResources> listPacks() {
        return packs.stream();
    }

    @Override
    public void close() {
        packs.forEach(PackResources::close);
        packs = List.of();
    }
}
