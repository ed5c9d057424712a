// Stand-in for Minecraft's ItemStack: only what this mod touches.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        // Gives null for an empty stack, where Minecraft's returns Items.AIR.
        return isEmpty() ? null : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    // The item's own lines, then the tooltip event's listeners may change them.
    public List<Component> getTooltipLines() {
        // Minecraft's list starts with the stack's name and component lines; here only the item's
        // hover text comes before the event.
        List<Component> lines = new ArrayList<>();
        if (!isEmpty()) {
            item.appendHoverText(this, lines);
        }
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(lines));
        return lines;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<? super T> type, T value) {
        components.put(type, value);
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty() || count <= 0) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.count = count;
        return copy;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }
}
