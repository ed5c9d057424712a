// Stand-in for AtlasViewer's SpriteInfoScreen: only what this mod touches.
package xfacthd.atlasviewer.client.screen;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import xfacthd.atlasviewer.client.screen.widget.DiscreteSliderButton;

public class SpriteInfoScreen extends Screen {
    private final TextureAtlas atlas;
    private final TextureAtlasSprite sprite;
    private SpriteContents contents;
    private int currentMipLevel;
    private NativeImage exported;

    public SpriteInfoScreen(TextureAtlas atlas, TextureAtlasSprite sprite) {
        this.atlas = atlas;
        this.sprite = sprite;
        this.contents = sprite.contents();
        addWidget(new DiscreteSliderButton(contents.byMipLevel.length - 1, 0, this::selectMipLevel));
    }

    private void selectMipLevel(int level) {
        currentMipLevel = level;
        AtlasScreen.setAtlasMipLevel(atlas, level);
    }

    private void exportSprite(int mipLevel) {
        exported = contents.byMipLevel[mipLevel];
    }
}
