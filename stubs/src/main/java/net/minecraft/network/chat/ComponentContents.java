// Stand-in for Minecraft's ComponentContents: only what this mod touches.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer);
}
