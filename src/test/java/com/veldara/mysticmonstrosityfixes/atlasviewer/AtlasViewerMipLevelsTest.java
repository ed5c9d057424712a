/*
 * Drives the atlas viewer on the render thread against a 64x32 atlas uploaded with no mip levels
 * of its own. The mip slider must offer steps up to 5. Picking step 2 makes a frame draw with mip
 * levels generated for the atlas: the maximum level is 5 while drawing and back to 0 afterwards.
 * The level images stay in texture storage, and level 2's texels must equal the sprites' averaged
 * 4x4 blocks. Uploading the atlas again, choosing step 0 or closing the screen each free that
 * storage. Finally a sprite is exported at a level it lacks.
 */
package com.veldara.mysticmonstrosityfixes.atlasviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import xfacthd.atlasviewer.client.screen.AtlasScreen;
import xfacthd.atlasviewer.client.screen.SpriteInfoScreen;
import xfacthd.atlasviewer.client.screen.widget.DiscreteSliderButton;

class AtlasViewerMipLevelsTest {
    @Test
    void viewerDrawsGeneratedMipLevelsAndReleasesThem() throws Exception {
        // Deleting the old export first makes the final width check read the file this run writes.
        Path exported = FMLPaths.GAMEDIR.get().resolve("atlasviewer/big_mip0.png");
        Files.deleteIfExists(exported);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.executeBlocking(() -> {
            // A 64x32 atlas without mip levels: a 32x32 sprite at (0, 0), an 8x8 one at (32, 0)
            TextureAtlasSprite big = sprite("big", 32, 0, 1);
            TextureAtlasSprite small = sprite("small", 8, 32, 2);
            // The third value, 0, gives the atlas no mip levels of its own, so any levels seen
            // later were made by the viewer.
            SpriteLoader.Preparations preparations = new SpriteLoader.Preparations(64, 32, 0,
                    Map.of(big.contents().name(), big, small.contents().name(), small));
            TextureAtlas atlas = new TextureAtlas(ResourceLocation.fromNamespaceAndPath("mmf_test", "atlas"));
            atlas.upload(preparations);
            // A one-element array, so the anonymous screen can write a value the enclosing lambda
            // reads.
            int[] drawnMaxLevel = {-1};
            AtlasScreen screen = new AtlasScreen(atlas) {
                @Override
                public void render(int mouseX, int mouseY, float partialTick) {
                    // Read before super.render, so it records the texture state in force while the
                    // atlas is drawn.
                    drawnMaxLevel[0] = maxLevel(atlas);
                    super.render(mouseX, mouseY, partialTick);
                }
            };
            minecraft.setScreen(screen);
            DiscreteSliderButton slider = (DiscreteSliderButton) screen.children().get(0);
            // Levels 0 to 5 shrink the 64x32 atlas down to 2x1.
            assertEquals(5, slider.getMaxStep());
            assertTrue(slider.active);

            slider.setStep(2, true);
            minecraft.renderFrame();
            assertEquals(5, drawnMaxLevel[0]);
            // After the frame the maximum level is back to 0; this call also leaves the atlas
            // bound for glGetTexImage below.
            assertEquals(0, maxLevel(atlas));
            // Level 2 is 16x8: the big sprite's 8x8 image at (0, 0), the small one's 2x2 image at (8, 0)
            int[] level2 = new int[16 * 8];
            // Level 2 is a quarter of 64x32 in each direction, 16x8, so 128 ints hold it, one RGBA
            // texel each.
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 2, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, level2);
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 10; x++) {
                    // Only texels covered by a sprite are checked: the big sprite fills x 0 to 7
                    // on every row, the small one x 8 to 9 on rows 0 and 1. For example texel (9,
                    // 1) is the small sprite's block (1, 1), so color(1, 1, 2).
                    if (x < 8 || y < 2) {
                        assertEquals(color(x & 7, y, x < 8 ? 1 : 2), level2[y * 16 + x], x + "," + y);
                    }
                }
            }

            // Uploading the atlas again, level 0 and closing each release the generated levels
            atlas.upload(preparations);
            // A new upload frees the generated levels, so level 1 reports width 0 until the next
            // frame.
            assertEquals(0, level1Width(atlas));
            minecraft.renderFrame();
            // Level 1 of the 64-wide atlas is 32 wide, so drawing at step 2 rebuilt the levels.
            assertEquals(32, level1Width(atlas));
            slider.setStep(0, true);
            // Step 0 frees the levels at once, without a frame.
            assertEquals(0, level1Width(atlas));
            slider.setStep(2, true);
            minecraft.renderFrame();
            minecraft.setScreen(null);
            // Closing the screen frees them too, even after a frame drew at step 2.
            assertEquals(0, level1Width(atlas));

            SpriteInfoScreen info = new SpriteInfoScreen(atlas, big);
            minecraft.setScreen(info);
            info.exportSprite(7);
            minecraft.setScreen(null);
        });
        // The sprite has only its level-0 image, so that one is exported
        assertEquals(32, ImageIO.read(exported.toFile()).getWidth());
    }

    // Each 4x4 block of a sprite has one color, so its level-2 image is known exactly.
    private static int color(int blockX, int blockY, int tag) {
        // Alpha is always full, the block position fills the second byte and the tag the lowest;
        // the largest block value, 7 * 16 + 7 = 119, still fits in one byte.
        return 0xFF000000 | (blockX * 16 + blockY) << 8 | tag;
    }

    /**
     * Each pixel takes the color of its 4x4 block, px >> 2 and py >> 2, so every level-2 texel
     * averages sixteen equal pixels; x is the sprite's place in the atlas and y is always 0.
     */
    private static TextureAtlasSprite sprite(String name, int size, int x, int tag) {
        NativeImage image = new NativeImage(size, size, false);
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                image.setPixelRGBA(px, py, color(px >> 2, py >> 2, tag));
            }
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mmf_test", name);
        return new TextureAtlasSprite(new SpriteContents(id, new FrameSize(size, size), image, ResourceMetadata.EMPTY), x, 0);
    }

    private static int maxLevel(TextureAtlas atlas) {
        // Binding is needed because the parameter is read from whatever texture is currently
        // bound; the atlas stays bound afterwards.
        RenderSystem.bindTexture(atlas.getId());
        return GL11.glGetTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL);
    }

    private static int level1Width(TextureAtlas atlas) {
        RenderSystem.bindTexture(atlas.getId());
        // Width 0 means level 1 has no storage.
        return GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 1, GL11.GL_TEXTURE_WIDTH);
    }
}
