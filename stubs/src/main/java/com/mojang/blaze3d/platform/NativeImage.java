// Stand-in for Minecraft's NativeImage: only what this mod touches.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;

public final class NativeImage implements AutoCloseable {
    /**
     * The format is always RGBA in this stub; Minecraft's NativeImage takes its format from the
     * constructor and supports others.
     */
    private final Format format = Format.RGBA;
    private final int width;
    private final int height;
    private long pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        long size = (long) width * height * format.components();
        // useCalloc is ignored: pixels always come from nmemAlloc and are never zeroed, whereas
        // Minecraft's NativeImage uses nmemCalloc when useCalloc is true.
        this.pixels = MemoryUtil.nmemAlloc(size);
        if (pixels == 0L) {
            throw new IllegalStateException("Could not allocate " + size + " bytes");
        }
    }

    // Decodes a PNG with the JDK's ImageIO into RGBA bytes (red first in memory).
    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage decoded = ImageIO.read(stream);
        if (decoded == null) {
            throw new IOException("Not a readable image");
        }
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = decoded.getRGB(x, y);
                image.setPixelRGBA(x, y, argb & 0xFF00FF00 | argb >> 16 & 0xFF | (argb & 0xFF) << 16);
            }
        }
        return image;
    }

    // Encodes the image as a PNG with the JDK's ImageIO.
    public void writeToFile(Path file) throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int abgr = getPixelRGBA(x, y);
                out.setRGB(x, y, abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF);
            }
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(out, "png", file.toFile());
    }

    public Format format() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelRGBA(int x, int y) {
        return MemoryUtil.memGetInt(address(x, y));
    }

    public void setPixelRGBA(int x, int y, int color) {
        MemoryUtil.memPutInt(address(x, y), color);
    }

    private long address(int x, int y) {
        if (pixels == 0L) {
            throw new IllegalStateException("Image is closed");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("Pixel " + x + "," + y + " outside " + width + "x" + height);
        }
        return pixels + ((long) y * width + x) * format.components();
    }

    public void upload(int level, int x, int y, int srcX, int srcY, int w, int h, boolean mipmap, boolean autoClose) {
        if (pixels == 0L) {
            throw new IllegalStateException("Image is closed");
        }
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, width);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, srcX);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, srcY);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        // mipmap and autoClose are ignored here, so the image stays open after uploading;
        // Minecraft's NativeImage closes it when autoClose is true.
        GL11.nglTexSubImage2D(GL11.GL_TEXTURE_2D, level, x, y, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
    }

    @Override
    public void close() {
        if (pixels != 0L) {
            MemoryUtil.nmemFree(pixels);
            pixels = 0L;
        }
    }

    public enum Format {
        RGBA(4);

        private final int components;

        Format(int components) {
            this.components = components;
        }

        public int components() {
            return components;
        }
    }
}
