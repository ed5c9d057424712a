// Stand-in for Minecraft's ResourceMetadata: a sprite's .mcmeta, of which only the animation frame size is read.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.resources.metadata.animation.FrameSize;

@FunctionalInterface
public interface ResourceMetadata {
    ResourceMetadata EMPTY = FrameSize::new;

    // The size of one frame of an image: the whole image, or for an animation the given width and height
    // (each defaults to the image's shorter side), so a vertical strip of square frames needs neither.
    FrameSize frameSize(int imageWidth, int imageHeight);

    static ResourceMetadata fromJsonStream(InputStream stream) throws IOException {
        String json = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        if (!json.contains("\"animation\"")) {
            return EMPTY;
        }
        int width = number(json, "width");
        int height = number(json, "height");
        return (imageWidth, imageHeight) -> {
            int side = Math.min(imageWidth, imageHeight);
            // With only one side given, the other still becomes the shorter image side; Minecraft
            // then uses the image's full other side.
            return new FrameSize(width > 0 ? width : side, height > 0 ? height : side);
        };
    }

    private static int number(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*(\\d+)").matcher(json);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }
}
