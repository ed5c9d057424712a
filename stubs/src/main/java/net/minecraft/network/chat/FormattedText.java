// Stand-in for Minecraft's FormattedText: only what this mod touches.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> visit(ContentConsumer<T> consumer);

    static FormattedText of(String text) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                return consumer.accept(text);
            }
        };
    }

    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }
}
