/*
 * Mixin accessor that hands out PathPackResources's private root path, which the boot cache uses
 * to check world ownership and to walk the folder for modification times.
 */
package com.veldara.mysticmonstrosityfixes.mixin.experimental.bootcache;

import java.nio.file.Path;

import net.minecraft.server.packs.PathPackResources;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PathPackResources.class)
public interface PathPackResourcesAccessor {
    /// The pack's resource root.
    @Accessor("root")
    Path mysticmonstrosityfixes$root();
}
