/*
 * Checks the item tooltip rewriting: a flat attribute value argument is replaced by a compact
 * number, and an abilities level line carrying level and maximum is re-keyed to this mod's level
 * key with only the level left. It also checks formatNumber at the points where rounding carries
 * over into the next suffix or exponent.
 */
package com.veldara.mysticmonstrosityfixes;

import static com.veldara.mysticmonstrosityfixes.apothic.ApothicAttributeValueFormat.formatNumber;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ItemTooltipLinesTest {
    @Test
    void tooltipShowsCompactValuesAndTheUncappedLevelLine() {
        Item totem = new Item() {
            @Override
            public void appendHoverText(ItemStack stack, List<Component> tooltip) {
                tooltip.add(Component.translatable("attributeslib.value.flat", "1234567"));
                tooltip.add(Component.translatable("general.everlastingabilities.level", 7, 3));
            }
        };
        List<Component> lines = new ItemStack(totem).getTooltipLines();
        // "1234567" keeps three significant digits: 1.234567 million becomes "1.23M".
        assertArrayEquals(new Object[] {"1.23M"}, ((TranslatableContents) lines.get(0).getContents()).getArgs());
        TranslatableContents level = (TranslatableContents) lines.get(1).getContents();
        assertEquals("general.mysticmonstrosityfixes.level", level.getKey());
        // The second argument, the maximum 3, is dropped, so the line shows the level with no cap.
        assertArrayEquals(new Object[] {7}, level.getArgs());
    }

    @Test
    void roundingUpMovesToTheNextSuffixOrExponent() {
        // 999,999,999 rounds to 1000M at three significant digits, so it must be shown as the next
        // suffix, 1B; the negative case keeps its sign the same way.
        assertEquals("1B", formatNumber(999_999_999));
        assertEquals("-1B", formatNumber(-999_999_999));
        // Past the largest suffix the format switches to exponents: 999,999,999,999,999 rounds up
        // to 1e15, and 9.999e15 rounds to 10e15 and is renormalized to 1e16.
        assertEquals("1e15", formatNumber(999_999_999_999_999d));
        assertEquals("1e16", formatNumber(9.999e15));
    }
}
