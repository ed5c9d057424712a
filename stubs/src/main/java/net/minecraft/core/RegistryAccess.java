// Stand-in for Minecraft's RegistryAccess: only what this mod touches, plus register to fill it.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Map<ResourceKey<?>, Holder.Reference<?>>> registries = new HashMap<>();

    /**
     * Not a Minecraft method: it fills the stub's lookups, and registering a key again replaces
     * its holder.
     */
    public <T> Holder.Reference<T> register(ResourceKey<? extends Registry<T>> registry, ResourceKey<T> key, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        registries.computeIfAbsent(registry, ignored -> new HashMap<>()).put(key, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<T>> registry) {
        Map<ResourceKey<?>, Holder.Reference<?>> entries = registries.get(registry);
        if (entries == null) {
            throw new IllegalStateException("Missing registry: " + registry);
        }
        return key -> Optional.ofNullable((Holder.Reference<T>) entries.get(key));
    }
}
