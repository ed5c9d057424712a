/*
 * Gives callers a setter for an EntityType's mob category field; Mutable allows writing that final
 * field, so types can be moved to another category at runtime.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EntityType.class)
public interface EntityTypeCategoryAccessor {
	@Accessor("category")
	@Mutable
	void mysticmonstrosityfixes$setCategory(MobCategory category);
}
