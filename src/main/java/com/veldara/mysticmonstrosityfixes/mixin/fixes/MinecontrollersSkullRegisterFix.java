/*
 * Cancels registerSkullBlocks on a target blocks class and does its work by reflection instead. It
 * reads that class's static skullBlocks set and finds the Set field on the skull BlockEntityType
 * that contains the player head. It then replaces that field with a new HashSet holding the
 * existing blocks plus each block from the custom set. Failures are logged as errors instead of
 * being thrown.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.abadon.minecontrollers.MinecontrollersBlocks", remap = false)
public class MinecontrollersSkullRegisterFix {
    @Inject(method = "registerSkullBlocks", at = @At("HEAD"), cancellable = true, remap = false)
    private static void registerSkullsQuietly(CallbackInfo ci) {
        // Cancelling first means the original body never runs, even when the reflective path below
        // fails.
        ci.cancel();
        try {
            // False covers a skullBlocks value that is missing or not a Set, and the case where no
            // matching field is found.
            if (!addCustomSkulls(BlockEntityType.SKULL)) {
                LogUtils.getLogger().error("Minecontrollers: registerSkullBlocks error");
            }
        } catch (Throwable t) {
            LogUtils.getLogger().error("Minecontrollers: registerSkullBlocks error", t);
        }
    }

    private static boolean addCustomSkulls(BlockEntityType<?> skullType) throws ReflectiveOperationException {
        Class<?> mcBlocks = Class.forName("com.abadon.minecontrollers.MinecontrollersBlocks");
        Object skullBlocks = mcBlocks.getField("skullBlocks").get(null);
        if (!(skullBlocks instanceof Set<?> customSkullBlocks)) return false;

        // Walks the class and each superclass, stopping before Object, and only considers instance
        // fields declared as a Set.
        for (Class<?> cls = skullType.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())
                        || !Set.class.isAssignableFrom(f.getType())) continue;

                f.setAccessible(true);
                Object value = f.get(skullType);
                if (!(value instanceof Set<?> existingBlocks)) continue;
                // Containing PLAYER_HEAD is what picks out the valid-blocks set from any other Set
                // field.
                if (!existingBlocks.contains(Blocks.PLAYER_HEAD)) continue;

                Set<Block> validBlocks = new HashSet<>();
                for (Object o : existingBlocks) {
                    if (o instanceof Block b) validBlocks.add(b);
                }
                // Each entry must expose a public no-argument get method. Without one, the
                // exception reaches the caller's catch and is logged, and the field is left
                // unchanged. Results that are not Blocks are skipped.
                for (Object holder : customSkullBlocks) {
                    Object got = holder.getClass().getMethod("get").invoke(holder);
                    if (got instanceof Block b) validBlocks.add(b);
                }
                // The old set is not modified; a new mutable set takes its place. Only the first
                // matching field is replaced.
                f.set(skullType, validBlocks);
                return true;
            }
        }
        return false;
    }
}
