/*
 * Mixin accessors that read four private fields of TextureAtlas: width, height, mip level and the
 * name-to-sprite map. The atlas viewer hooks use them to size the mip slider and to prepare mip
 * data.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TextureAtlas.class)
public interface AtlasTextureMipAccess {

    @Accessor("width")
    int mmf$width();

    @Accessor("height")
    int mmf$height();

    @Accessor("mipLevel")
    int mmf$mipLevel();

    @Accessor("texturesByName")
    Map<ResourceLocation, TextureAtlasSprite> mmf$texturesByName();
}
