/*
 * Checks that TranslatableContents, which caches the Language it last decomposed with together
 * with the resulting parts, drops both when a new language is injected. The old language is then
 * no longer held, and the next visit rebuilds the text from the new one.
 */
package com.veldara.mysticmonstrosityfixes.leaks;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.junit.jupiter.api.Test;

class LanguageReloadLeakTest {
    /**
     * Visiting collects every part, because returning an empty Optional tells visit to keep going.
     */
    private static String text(TranslatableContents contents) {
        StringBuilder text = new StringBuilder();
        contents.visit(part -> {
            text.append(part);
            return Optional.empty();
        });
        return text.toString();
    }

    private static Object cached(TranslatableContents contents, String name) throws ReflectiveOperationException {
        Field field = TranslatableContents.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(contents);
    }

    @Test
    void injectingALanguageDropsTheCachedDecomposition() throws ReflectiveOperationException {
        Language previous = Language.getInstance();
        // The global language is restored in finally, so other tests see the one they started
        // with.
        try {
            Language english = Language.of(Map.of("greeting", "Hello %s"));
            Language.inject(english);
            TranslatableContents contents = new TranslatableContents("greeting", null, new Object[]{"Steve"});
            assertEquals("Hello Steve", text(contents));
            assertSame(english, cached(contents, "decomposedWith"));

            Language.inject(Language.of(Map.of("greeting", "Bonjour %s")));
            assertNull(cached(contents, "decomposedWith"), "the old language is still held");
            // The parts become an empty list rather than null until the next visit decomposes
            // again.
            assertEquals(List.of(), cached(contents, "decomposedParts"));
            assertEquals("Bonjour Steve", text(contents));
        } finally {
            Language.inject(previous);
        }
    }
}
