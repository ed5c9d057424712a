/*
 * Rewrites numeric arguments inside chat components so large attribute values read compactly.
 * formatComponent walks the tree. In a translatable component whose key starts with the value
 * prefix and whose single argument is a numeric string, that argument is reparsed and replaced by
 * formatNumber's text. Other component arguments and all siblings are processed recursively.
 * formatNumber writes plain grouped digits below a million, M/B/T suffixes below 10^15, and
 * mantissa-exponent text above that. A component with no siblings and no changed argument comes
 * back as the same instance.
 */
package com.veldara.mysticmonstrosityfixes.apothic;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ApothicAttributeValueFormat {
    private static final String VALUE_PREFIX = "attributeslib.value.";
    private static final double MILLION = 1_000_000d;
    private static final double BILLION = 1_000_000_000d;
    private static final double TRILLION = 1_000_000_000_000d;
    private static final double SCIENTIFIC_CUTOFF = 1_000_000_000_000_000d;
    private static final String[] SUFFIXES = {"M", "B", "T"};
    /**
     * Follows the user's format locale, so grouping and decimal marks match their settings. It is
     * per thread because DecimalFormat instances are not thread-safe.
     */
    private static final ThreadLocal<DecimalFormat> PLAIN_FORMAT = ThreadLocal.withInitial(() -> new DecimalFormat(
            "#,##0.##",
            DecimalFormatSymbols.getInstance(Locale.getDefault(Locale.Category.FORMAT))
    ));
    /**
     * Uses Locale.ROOT with no grouping, so its output always uses '.' and can be read back with
     * Double.parseDouble in the rounding checks below.
     */
    private static final ThreadLocal<DecimalFormat> COMPACT_FORMAT = ThreadLocal.withInitial(() -> new DecimalFormat(
            "0.##",
            DecimalFormatSymbols.getInstance(Locale.ROOT)
    ));

    private ApothicAttributeValueFormat() {
    }

    public static MutableComponent formatComponent(MutableComponent component) {
        if (component == null) {
            return null;
        }

        MutableComponent formatted = component;
        ComponentContents contents = component.getContents();
        if (contents instanceof TranslatableContents translatable) {
            Object[] args = translatable.getArgs();
            Object[] formattedArgs = formatArgs(translatable.getKey(), args);
            // formatArgs returns the very same array when nothing changed, so identity tells
            // whether a new component is needed.
            if (formattedArgs != args) {
                formatted = MutableComponent.create(new TranslatableContents(
                        translatable.getKey(),
                        translatable.getFallback(),
                        formattedArgs
                ));
                formatted.setStyle(component.getStyle());
            }
        }

        if (!component.getSiblings().isEmpty()) {
            // Copies rather than mutating the caller's component. The copy's siblings are cleared
            // and then re-appended in formatted form, keeping their order.
            MutableComponent withSiblings = formatted == component ? component.copy() : formatted;
            withSiblings.getSiblings().clear();
            for (Component sibling : component.getSiblings()) {
                withSiblings.append(sibling instanceof MutableComponent mutable ? formatComponent(mutable) : sibling);
            }
            withSiblings.setStyle(component.getStyle());
            formatted = withSiblings;
        }

        return formatted;
    }

    /**
     * NaN and infinities skip the range checks and go straight to the plain format. For example,
     * 999999 stays plain as 999,999 (in an English locale), while 1500000 becomes 1.5M.
     */
    public static String formatNumber(double value) {
        if (!Double.isFinite(value)) {
            return PLAIN_FORMAT.get().format(value);
        }

        double absolute = Math.abs(value);
        if (absolute >= SCIENTIFIC_CUTOFF) {
            return formatScientific(value);
        }
        if (absolute >= MILLION) {
            return formatSuffixed(value);
        }
        return PLAIN_FORMAT.get().format(value);
    }

    private static String formatSuffixed(double value) {
        double absolute = Math.abs(value);
        // Picks the largest divisor not above the value; for example, 2.5e9 gives index 1 and the
        // text 2.5B.
        int suffix = absolute >= TRILLION ? 2 : absolute >= BILLION ? 1 : 0;
        String text = COMPACT_FORMAT.get().format(value / suffixDivisor(suffix));
        // Rounding to two decimals can reach 1000. For example, 999999999 / 1e6 = 999.999999
        // formats as "1000", so it retries with B and gives "1B".
        if (Math.abs(Double.parseDouble(text)) < 1_000d) {
            return text + SUFFIXES[suffix];
        }

        // Rounding pushed the value up to 1000, so move to the next suffix
        suffix++;
        // Past T there is no suffix left. For example, 999999999999999 rounds to "1000" at T, so
        // it goes to scientific and becomes 1e15.
        if (suffix >= SUFFIXES.length) {
            return formatScientific(value);
        }

        text = COMPACT_FORMAT.get().format(value / suffixDivisor(suffix));
        return Math.abs(Double.parseDouble(text)) < 1_000d ? text + SUFFIXES[suffix] : formatScientific(value);
    }

    private static String formatScientific(double value) {
        // The floor of log10 gives the exponent. For example, 2.5e16 gives exponent 16 and
        // mantissa 2.5, written as 2.5e16.
        int exponent = (int) Math.floor(Math.log10(Math.abs(value)));
        String mantissa = COMPACT_FORMAT.get().format(value / Math.pow(10d, exponent));
        // Rounding, or log10 landing just below an integer, can yield a mantissa of "10"; bumping
        // the exponent turns that into 1eN.
        if (Math.abs(Double.parseDouble(mantissa)) >= 10d) {
            exponent++;
            mantissa = COMPACT_FORMAT.get().format(value / Math.pow(10d, exponent));
        }
        return mantissa + "e" + exponent;
    }

    /**
     * The index matches SUFFIXES; the default covers 2 (T).
     */
    private static double suffixDivisor(int suffix) {
        return switch (suffix) {
            case 0 -> MILLION;
            case 1 -> BILLION;
            default -> TRILLION;
        };
    }

    /**
     * Only a value key with exactly one string argument is reformatted. If the reformatted text is
     * identical, the original array is returned so the caller sees no change.
     */
    private static Object[] formatArgs(String key, Object[] args) {
        if (key.startsWith(VALUE_PREFIX) && args.length == 1 && args[0] instanceof String text) {
            String formatted = formatNumberText(text);
            return formatted.equals(text) ? args : new Object[]{formatted};
        }

        // Copy-on-write: the args array is cloned only at the first replaced child, so the
        // caller's array is never modified.
        Object[] formatted = args;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof MutableComponent child) {
                MutableComponent replacement = formatComponent(child);
                if (replacement != child) {
                    if (formatted == args) {
                        formatted = args.clone();
                    }
                    formatted[i] = replacement;
                }
            }
        }
        return formatted;
    }

    /**
     * Text that does not parse as a double is kept exactly as given.
     */
    private static String formatNumberText(String text) {
        try {
            return formatNumber(Double.parseDouble(text));
        } catch (NumberFormatException exception) {
            return text;
        }
    }
}
