// Stand-in for AtlasViewer's SpriteInfoScreen: only what this mod touches.
package xfacthd.atlasviewer.client.screen;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.neoforged.fml.loading.FMLPaths;

import xfacthd.atlasviewer.client.screen.widget.DiscreteSliderButton;

public class SpriteInfoScreen extends Screen {
    private final TextureAtlas atlas;
    private final TextureAtlasSprite sprite;
    private SpriteContents contents;
    private int currentMipLevel;

    public SpriteInfoScreen(TextureAtlas atlas, TextureAtlasSprite sprite) {
        this.atlas = atlas;
        this.sprite = sprite;
        this.contents = sprite.contents();
    }

    @Override
    protected void init() {
        addWidget(new DiscreteSliderButton(contents.byMipLevel.length - 1, 0, this::selectMipLevel));
    }

    private void selectMipLevel(int level) {
        currentMipLevel = level;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTick) {
        AtlasScreen.setAtlasMipLevel(atlas, currentMipLevel);
        AtlasScreen.setAtlasMipLevel(atlas, 0);
    }

    // Writes the sprite's image of that mip level as <game dir>/atlasviewer/<sprite path>_mip<level>.png.
    public void exportSprite(int mipLevel) {
        try {
            contents.byMipLevel[mipLevel].writeToFile(FMLPaths.GAMEDIR.get()
                    .resolve("atlasviewer/" + contents.name().getPath().replace('/', '_') + "_mip" + mipLevel + ".png"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
