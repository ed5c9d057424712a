// Stand-in for Minecraft's TranslatableContents: only what this mod touches.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public class TranslatableContents implements ComponentContents {
    /**
     * Only %s and %n$s are recognised, while Minecraft also turns %% into a literal percent sign.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?s");

    private final String key;
    private final String fallback;
    private final Object[] args;
    private Language decomposedWith;
    private List<FormattedText> decomposedParts = List.of();

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    private void decompose() {
        Language language = Language.getInstance();
        if (language == decomposedWith) {
            return;
        }
        decomposedWith = language;
        String pattern = language.getOrDefault(key, fallback != null ? fallback : key);
        List<FormattedText> parts = new ArrayList<>();
        Matcher matcher = FORMAT.matcher(pattern);
        int end = 0;
        int next = 0;
        while (matcher.find()) {
            parts.add(FormattedText.of(pattern.substring(end, matcher.start())));
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // An out-of-range index gives empty text here, while Minecraft abandons the pattern
            // and shows it unformatted.
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            parts.add(arg instanceof FormattedText text ? text : FormattedText.of(String.valueOf(arg)));
            end = matcher.end();
        }
        parts.add(FormattedText.of(pattern.substring(end)));
        decomposedParts = List.copyOf(parts);
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        decompose();
        for (FormattedText part : decomposedParts) {
            Optional<T> result = part.visit(consumer);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }
}
