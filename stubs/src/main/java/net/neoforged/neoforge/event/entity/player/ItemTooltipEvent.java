// Stand-in for NeoForge's ItemTooltipEvent: only what this mod touches.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;

/**
 * Carries only the tooltip lines; NeoForge's event also gives the item stack, the player, and the
 * tooltip flags and context.
 */
public class ItemTooltipEvent extends Event {
    private final List<Component> toolTip;

    public ItemTooltipEvent(List<Component> toolTip) {
        this.toolTip = toolTip;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }
}
