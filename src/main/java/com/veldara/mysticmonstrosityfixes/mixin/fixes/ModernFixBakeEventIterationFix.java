/*
 * Narrows entrySet, keySet and replaceAll on a target emulated model registry, which is itself a
 * Map, to a visible set of locations. That set holds the ourModelLocations entries whose namespace
 * equals modId, plus the delegate keys that are also in ourModelLocations. entrySet and keySet let
 * the original run and then swap its result for a BakeEventModelView over the visible set.
 * replaceAll cancels the original and walks only the visible locations.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.model.BakeEventModelView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;

import org.embeddedt.modernfix.neoforge.dynresources.ModelBakeEventHelper;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ModelBakeEventHelper.EmulatedModelRegistry.class, remap = false)
public abstract class ModernFixBakeEventIterationFix {
    @Shadow
    @Final
    private Set<ModelResourceLocation> ourModelLocations;

    @Shadow
    @Final
    private String modId;

    @Shadow
    protected abstract Map<ModelResourceLocation, BakedModel> delegate();

    @Inject(method = "entrySet", at = @At("RETURN"), cancellable = true, remap = false)
    private void mysticmonstrosityfixes$restrictEntrySet(CallbackInfoReturnable<Set<Map.Entry<ModelResourceLocation, BakedModel>>> callback) {
        // The original entrySet has already run, and its result is discarded here.
        callback.setReturnValue(BakeEventModelView.entrySet(
            mysticmonstrosityfixes$registry(),
            mysticmonstrosityfixes$visibleLocations()
        ));
    }

    @Inject(method = "keySet", at = @At("RETURN"), cancellable = true, remap = false)
    private void mysticmonstrosityfixes$restrictKeySet(CallbackInfoReturnable<Set<ModelResourceLocation>> callback) {
        // The key set is wrapped read-only, while the entry set is passed through exactly as
        // BakeEventModelView returns it.
        callback.setReturnValue(Collections.unmodifiableSet(
            BakeEventModelView.keySet(mysticmonstrosityfixes$registry(), mysticmonstrosityfixes$visibleLocations())
        ));
    }

    @Inject(method = "replaceAll", at = @At("HEAD"), cancellable = true, remap = false)
    private void mysticmonstrosityfixes$restrictReplaceAll(BiFunction<? super ModelResourceLocation, ? super BakedModel, ? extends BakedModel> function, CallbackInfo callback) {
        Map<ModelResourceLocation, BakedModel> registry = mysticmonstrosityfixes$registry();
        for (ModelResourceLocation location : mysticmonstrosityfixes$visibleLocations()) {
            boolean inserts;
            try {
                // Probes with a null model first. A null result means nothing would be inserted,
                // so a location without a model is skipped. A probe that throws counts as
                // inserting, and the function then runs a second time.
                inserts = function.apply(location, null) != null;
            } catch (Throwable ignored) {
                inserts = true;
            }
            // Example: a function that returns null for a null model skips a location the registry
            // lacks. If the registry does hold it, the function still runs with the existing
            // model.
            if (!inserts && !registry.containsKey(location)) {
                continue;
            }

            BakedModel existing = registry.get(location);
            BakedModel replacement = function.apply(location, existing);
            // This is an identity check: returning the same instance skips the put, while a null
            // replacement for a present model is stored as null.
            if (replacement != existing) {
                registry.put(location, replacement);
            }
        }
        // Cancelling stops the original replaceAll from visiting locations outside the visible
        // set.
        callback.cancel();
    }

    private Set<ModelResourceLocation> mysticmonstrosityfixes$visibleLocations() {
        // Insertion order puts namespace-matched locations first, then delegate keys, and a
        // location in both groups appears once.
        Set<ModelResourceLocation> visible = new LinkedHashSet<>();
        for (ModelResourceLocation location : this.ourModelLocations) {
            if (this.modId.equals(location.id().getNamespace())) {
                visible.add(location);
            }
        }

        Map<ModelResourceLocation, BakedModel> registry = this.delegate();
        // When the delegate is null, only the namespace-matched group is visible.
        if (registry != null) {
            for (ModelResourceLocation location : registry.keySet()) {
                if (this.ourModelLocations.contains(location)) {
                    visible.add(location);
                }
            }
        }

        return visible;
    }

    private Map<ModelResourceLocation, BakedModel> mysticmonstrosityfixes$registry() {
        // The cast holds because the mixin target is a Map at run time. The registry meant here is
        // this object, not the delegate.
        return (Map<ModelResourceLocation, BakedModel>) (Object) this;
    }
}
