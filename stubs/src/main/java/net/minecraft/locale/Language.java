// Stand-in for Minecraft's Language: only what this mod touches.
package net.minecraft.locale;

import java.util.Map;

public abstract class Language {
    /**
     * Starts with no translations, so every lookup returns its fallback until inject is called;
     * Minecraft's default instance holds the game's built-in English strings.
     */
    private static volatile Language instance = of(Map.of());

    public static Language of(Map<String, String> translations) {
        Map<String, String> copy = Map.copyOf(translations);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return copy.getOrDefault(key, fallback);
            }
        };
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String fallback);
}
