/*
 * Replaces the int constant 3 in the process method of a target varint decoder with the value of a
 * static getVarInt21Size method, found by reflection on a config class. If that class or method is
 * absent, or the call fails in any way, the original 3 is kept.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import java.lang.reflect.Method;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Pseudo
@Mixin(targets = "me.steinborn.krypton.mod.shared.network.VarintByteDecoder", remap = false)
public abstract class KryptonReforgedVarIntFix {
    @ModifyConstant(method = "process", constant = @Constant(intValue = 3), remap = false)
    public int newSize(int original) {
        try {
            Class<?> config = Class.forName("dev.tonimatas.packetfixer.util.Config");
            Method getter = config.getMethod("getVarInt21Size");
            return (Integer) getter.invoke(null);
        } catch (Throwable ignored) {
            return original;
        }
    }
}
