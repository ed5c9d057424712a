// Stand-in for Minecraft's Language: only what this mod touches.
package net.minecraft.locale;

import java.util.Map;

public abstract class Language {
    private static volatile Language instance = of(Map.of());

    public static Language of(Map<String, String> translations) {
        Map<String, String> copy = Map.copyOf(translations);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return copy.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return copy.containsKey(key);
            }
        };
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);
}
