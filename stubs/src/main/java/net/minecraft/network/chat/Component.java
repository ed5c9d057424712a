// Stand-in for Minecraft's Component: only what this mod touches.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    @Override
    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        Optional<T> result = getContents().visit(consumer);
        for (int i = 0; result.isEmpty() && i < getSiblings().size(); i++) {
            result = getSiblings().get(i).visit(consumer);
        }
        return result;
    }

    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents()).setStyle(getStyle());
        copy.getSiblings().addAll(getSiblings());
        return copy;
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }
}
