// Stand-in for AtlasViewer's AccessorTextureAtlas (its mixin accessor, implemented by the TextureAtlas stand-in).
package xfacthd.atlasviewer.client.mixin;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public interface AccessorTextureAtlas {
    int atlasviewer$getWidth();

    int atlasviewer$getHeight();

    int atlasviewer$getMipLevel();

    Map<ResourceLocation, TextureAtlasSprite> atlasviewer$getTexturesByName();
}
