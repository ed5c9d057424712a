/*
 * Keeps a weak set of TranslatableContents instances, guarded by synchronizing on LIVE. register
 * adds an entry and first purges references the collector has already queued. onLanguageReload
 * copies the live set under the lock. It then resets each surviving instance's decomposed parts
 * and decomposedWith through TranslatableContentsCacheAccessor, outside the lock.
 */
package com.veldara.mysticmonstrosityfixes.leaks;

import com.mojang.logging.LogUtils;
import com.veldara.mysticmonstrosityfixes.mixin.fixes.TranslatableContentsCacheAccessor;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.contents.TranslatableContents;

import org.slf4j.Logger;

/**
 * Tracks live translatable contents weakly and drops their cached decomposed text when the language
 * is reloaded.
 */
public final class LanguageReloadLeakCleanup {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Cleared references are enqueued here, which lets purgeLocked drop them without scanning the
     * whole set.
     */
    private static final ReferenceQueue<TranslatableContents> COLLECTED = new ReferenceQueue<>();
    /**
     * WeakReference keeps Object's identity equality, so registering the same contents twice adds
     * two entries.
     */
    private static final Set<WeakReference<TranslatableContents>> LIVE = new HashSet<>();

    private LanguageReloadLeakCleanup() {
    }

    public static void register(TranslatableContents contents){
        if(contents == null){
            return;
        }
        synchronized(LIVE){
            purgeLocked();
            LIVE.add(new WeakReference<>(contents, COLLECTED));
        }
    }

    public static void onLanguageReload(){
        List<WeakReference<TranslatableContents>> snapshot;
        synchronized(LIVE){
            purgeLocked();
            // The set is copied under the lock so the clearing loop runs without holding LIVE and
            // does not block register calls from other threads.
            snapshot = new ArrayList<>(LIVE);
        }

        int cleared = 0;
        for(WeakReference<TranslatableContents> reference : snapshot){
            TranslatableContents contents = reference.get();
            // Skips referents collected since the purge, which come back null, and any instance
            // that does not implement the accessor.
            if(!(contents instanceof TranslatableContentsCacheAccessor accessor)){
                continue;
            }
            try{
                accessor.mmf$setDecomposedParts(List.of());
                accessor.mmf$setDecomposedWith(null);
                cleared++;
            }catch(VirtualMachineError | ThreadDeath fatal){
                throw fatal;
            }catch(Throwable throwable){
                LOGGER.debug("Could not clear a cached translation", throwable);
            }
        }
        if(cleared > 0){
            LOGGER.debug("Released {} cached translation(s) before a language reload", cleared);
        }
    }

    /**
     * Callers must already hold LIVE's lock; this drains every queued reference and removes it
     * from the set.
     */
    private static void purgeLocked(){
        Reference<? extends TranslatableContents> reference;
        while((reference = COLLECTED.poll()) != null){
            LIVE.remove(reference);
        }
    }
}
