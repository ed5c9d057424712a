// Stand-in for AtlasViewer's AtlasScreen: only what this mod touches.
package xfacthd.atlasviewer.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;

import xfacthd.atlasviewer.client.screen.widget.DiscreteSliderButton;

public class AtlasScreen extends Screen {
    private TextureAtlas currentAtlas;
    private DiscreteSliderButton mipLevelSlider;
    private int currentMipLevel;

    public AtlasScreen(TextureAtlas atlas) {
        currentAtlas = atlas;
    }

    @Override
    protected void init() {
        mipLevelSlider = addWidget(new DiscreteSliderButton(0, 0, this::selectMipLevel));
        selectAtlas(currentAtlas);
    }

    private void selectAtlas(TextureAtlas atlas) {
        currentAtlas = atlas;
        int atlasMip = atlas.atlasviewer$getMipLevel();
        mipLevelSlider.setMaxStep(atlasMip);
        mipLevelSlider.active = atlasMip > 0;
        currentMipLevel = Math.min(currentMipLevel, atlasMip);
    }

    private void selectMipLevel(int mipLevel) {
        currentMipLevel = mipLevel;
    }

    // Draws the atlas at the chosen level (the blit itself is left out), then hands it back to the game at level 0.
    @Override
    public void render(int mouseX, int mouseY, float partialTick) {
        setAtlasMipLevel(currentAtlas, currentMipLevel);
        setAtlasMipLevel(currentAtlas, 0);
    }

    public static void setAtlasMipLevel(TextureAtlas atlas, int mipLevel) {
        if (atlas == null || !RenderSystem.isOnRenderThread()) {
            return;
        }
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.bindTexture(atlas.getId());
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_BASE_LEVEL, mipLevel);
    }
}
