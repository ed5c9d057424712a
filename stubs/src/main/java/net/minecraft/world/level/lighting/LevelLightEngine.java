// Stand-in for Minecraft's LevelLightEngine: only what this mod touches; light layers per section.
package net.minecraft.world.level.lighting;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;

public class LevelLightEngine {
    private final Map<LightLayer, Map<SectionPos, DataLayer>> layers = new EnumMap<>(LightLayer.class);

    private Map<SectionPos, DataLayer> layer(LightLayer type) {
        return layers.computeIfAbsent(type, ignored -> new HashMap<>());
    }

    public LayerLightEventListener getLayerListener(LightLayer type) {
        return pos -> layer(type).get(pos);
    }

    /**
     * The data is stored at once, so the listener from getLayerListener sees it straight away;
     * Minecraft's engine only queues it until its next light update applies it.
     */
    public void queueSectionData(LightLayer type, SectionPos pos, DataLayer data) {
        layer(type).put(pos, data);
    }
}
