// Stand-in for Minecraft's MipmapGenerator: only what this mod touches.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public final class MipmapGenerator {
    private MipmapGenerator() {
    }

    public static NativeImage[] generateMipLevels(NativeImage[] images, int maxLevel) {
        if (maxLevel + 1 <= images.length) {
            return images;
        }
        NativeImage[] levels = new NativeImage[maxLevel + 1];
        System.arraycopy(images, 0, levels, 0, images.length);
        for (int level = images.length; level <= maxLevel; level++) {
            NativeImage source = levels[level - 1];
            NativeImage target = new NativeImage(Math.max(1, source.getWidth() >> 1), Math.max(1, source.getHeight() >> 1), false);
            for (int y = 0; y < target.getHeight(); y++) {
                for (int x = 0; x < target.getWidth(); x++) {
                    target.setPixelRGBA(x, y, average(source, x << 1, y << 1));
                }
            }
            levels[level] = target;
        }
        return levels;
    }

    /**
     * A plain rounded mean of each byte of the four pixels; the game's MipmapGenerator blends in
     * gamma-corrected space and treats transparency separately.
     */
    private static int average(NativeImage source, int x, int y) {
        int x1 = Math.min(x + 1, source.getWidth() - 1);
        int y1 = Math.min(y + 1, source.getHeight() - 1);
        int[] colors = {source.getPixelRGBA(x, y), source.getPixelRGBA(x1, y), source.getPixelRGBA(x, y1), source.getPixelRGBA(x1, y1)};
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int sum = 0;
            for (int color : colors) {
                sum += color >>> shift & 255;
            }
            result |= (sum + 2) / 4 << shift;
        }
        return result;
    }
}
