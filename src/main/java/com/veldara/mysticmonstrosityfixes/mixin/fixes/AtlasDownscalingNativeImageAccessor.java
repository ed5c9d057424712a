/*
 * Mixin accessor exposing NativeImage's private pixels field,
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.mojang.blaze3d.platform.NativeImage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(NativeImage.class)
public interface AtlasDownscalingNativeImageAccessor {
    /**
     * the long address of the image's native pixel memory.
     */
    @Accessor(value = "pixels")
    long mysticmonstrosityfixes$pixels();
}
