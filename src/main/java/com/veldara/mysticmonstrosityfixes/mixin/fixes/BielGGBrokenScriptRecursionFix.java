/*
 * Stops a recursive check of whether an entity belongs to a broken script from looping or nesting
 * without bound. A hook at the start of sourceBelongsToBrokenScript keeps, per thread, a nesting
 * depth and the set of entities already seen by the current outermost call. If the depth limit is
 * reached or the entity was already seen, the hook returns false without running the check. A hook
 * at each return lowers the depth and clears the thread's state when the outermost call finishes.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.example.chaotic_world_content.brokenscript.BrokenScriptCloneEvents", remap = false)
public final class BielGGBrokenScriptRecursionFix {
	/**
	 * Nesting limit: the call that sees this depth returns false, so 256 nested calls run and the
	 * 257th is refused.
	 */
	@Unique
	private static final int mysticmonstrosityfixes$maxDepth = 256;
	/**
	 * Entities seen by the current outermost call on each thread, compared by identity so that
	 * distinct entities which test equal are not merged.
	 */
	@Unique
	private static final Map<Thread, Set<Entity>> mysticmonstrosityfixes$visited = new ConcurrentHashMap<>();
	/**
	 * Number of checks currently in progress on each thread; a missing entry means none.
	 */
	@Unique
	private static final Map<Thread, Integer> mysticmonstrosityfixes$depth = new ConcurrentHashMap<>();

	@Inject(method = "sourceBelongsToBrokenScript(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"), cancellable = true, remap = false)
	private static void mysticmonstrosityfixes$breakOwnerLoop(Level level, Entity source, CallbackInfoReturnable<Boolean> callback) {
		if (source == null) {
			return;
		}

		Thread thread = Thread.currentThread();
		int depth = mysticmonstrosityfixes$depth.getOrDefault(thread, 0);
		if (depth >= mysticmonstrosityfixes$maxDepth) {
			callback.setReturnValue(false);
			callback.cancel();
			return;
		}

		Set<Entity> visited;
		// Depth 0 means a new outermost call, so it gets a fresh set in place of any left over
		// from earlier.
		if (depth == 0) {
			visited = Collections.newSetFromMap(new IdentityHashMap<>());
			mysticmonstrosityfixes$visited.put(thread, visited);
		} else {
			visited = mysticmonstrosityfixes$visited.get(thread);
			if (visited == null) {
				visited = Collections.newSetFromMap(new IdentityHashMap<>());
				mysticmonstrosityfixes$visited.put(thread, visited);
			}
		}

		// A second visit within one chain means the ownership chain loops, so the answer is false
		// instead of recursing again.
		if (!visited.add(source)) {
			callback.setReturnValue(false);
			callback.cancel();
			return;
		}

		// The depth rises only for calls that passed both checks, and the return hook lowers it
		// again for them.
		mysticmonstrosityfixes$depth.put(thread, depth + 1);
	}

	/**
	 * Null sources are skipped here as they are at the start, so the count stays balanced; at
	 * depth 1 the outermost call is ending, so both entries are removed rather than set to 0.
	 */
	@Inject(method = "sourceBelongsToBrokenScript(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;)Z", at = @At("RETURN"), remap = false)
	private static void mysticmonstrosityfixes$clearOwnerChain(Level level, Entity source, CallbackInfoReturnable<Boolean> callback) {
		if (source == null) {
			return;
		}

		Thread thread = Thread.currentThread();
		Integer depth = mysticmonstrosityfixes$depth.get(thread);
		if (depth == null) {
			return;
		}

		if (depth <= 1) {
			mysticmonstrosityfixes$depth.remove(thread);
			mysticmonstrosityfixes$visited.remove(thread);
			return;
		}

		mysticmonstrosityfixes$depth.put(thread, depth - 1);
	}
}
