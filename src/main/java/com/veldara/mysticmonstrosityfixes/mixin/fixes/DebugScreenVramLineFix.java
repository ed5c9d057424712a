/*
 * Adds a VRAM line to the debug screen's system information list, just after the line starting
 * with "Allocated:". Nothing is added if VramUsage gives no line, if no such line exists, or if a
 * "VRAM:" line already follows it. Any failure is swallowed so the debug screen still draws.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.vram_usage.VramUsage;

import java.util.List;

import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DebugScreenOverlay.class)
public class DebugScreenVramLineFix {
	@Inject(method = "getSystemInformation", at = @At("RETURN"))
	private void mysticmonstrosityfixes$addVramLine(CallbackInfoReturnable<List<String>> callback) {
		try {
			List<String> strings = callback.getReturnValue();
			if (strings == null) {
				return;
			}

			String line = VramUsage.debugLine();
			if (line == null) {
				return;
			}

			// Stays -1 when no "Allocated:" line exists. For example, with "Allocated:" at index 2
			// the new line goes to index 3, and the line that was there moves to index 4.
			int insertAt = -1;
			for (int i = 0; i < strings.size(); i++) {
				if (strings.get(i).startsWith("Allocated:")) {
					insertAt = i + 1;
					break;
				}
			}
			if (insertAt < 0) {
				return;
			}
			// Keeps the line from being added twice.
			if (insertAt < strings.size() && strings.get(insertAt).startsWith("VRAM:")) {
				return;
			}
			// Writes into the returned list itself; if that list cannot be changed, the exception
			// is caught below.
			strings.add(insertAt, line);
		} catch (Throwable ignored) {
		}
	}
}
