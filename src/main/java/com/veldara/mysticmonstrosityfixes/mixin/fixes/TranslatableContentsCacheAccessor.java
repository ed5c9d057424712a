/*
 * Generates setters for TranslatableContents' private decomposedWith and decomposedParts fields,
 * so other code can overwrite or reset the cached language and its decomposed text.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TranslatableContents.class)
public interface TranslatableContentsCacheAccessor {
    @Accessor("decomposedWith")
    void mmf$setDecomposedWith(Language language);

    @Accessor("decomposedParts")
    void mmf$setDecomposedParts(List<FormattedText> parts);
}
