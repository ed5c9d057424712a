// Stand-in for Minecraft's AnvilMenu: only its rule for joining enchantment levels, which Enchantment Level Break changes.
package net.minecraft.world.inventory;

public class AnvilMenu {
    /** Two equal levels make the next one, else the higher is kept; never above the enchantment's maximum. */
    public int combineLevels(int left, int right, int maxLevel) {
        int level = left == right ? left + 1 : Math.max(left, right);
        return Math.min(level, maxLevel);
    }
}
