// Stand-in for Minecraft's PlainTextContents: only what this mod touches.
package net.minecraft.network.chat.contents;

import java.util.Optional;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public record PlainTextContents(String text) implements ComponentContents {
    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return consumer.accept(text);
    }
}
