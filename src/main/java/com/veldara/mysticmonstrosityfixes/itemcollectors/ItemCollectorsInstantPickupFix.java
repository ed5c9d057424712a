/*
 * Only server-side item entities that are spawning fresh are handled when they join a level. For
 * each one, collectorsNear gathers the collector block entities in the loaded chunks around the
 * item. Those collectors are held in a per-level cache that is rebuilt every game tick and keyed
 * by chunk. onEntityJoin keeps the collectors whose area overlaps the item and whose filter
 * accepts it, then gives the stack to the closest one. Any leftover goes to the rest in list
 * order. clearCaches empties that shared cache.
 */
package com.veldara.mysticmonstrosityfixes.itemcollectors;

import com.supermartijn642.itemcollectors.CollectorBlockEntity;
import com.supermartijn642.itemcollectors.ItemCollectorsConfig;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Freshly spawned item entities are matched against the filters of nearby Item Collectors on the
 * server and inserted right away. If the whole stack is taken, the entity's spawn is cancelled;
 * otherwise the entity keeps whatever could not be inserted.
 */
public final class ItemCollectorsInstantPickupFix {
    /**
     * One cache per level, held weakly so a level no longer referenced elsewhere does not stay
     * reachable through this map.
     */
    private static final Map<Level, Cache> CACHES = new WeakHashMap<>();

    private ItemCollectorsInstantPickupFix() {
    }

    /** Drops every level's cache, for when the session that owned those levels is over. */
    public static void clearCaches(){
        CACHES.clear();
    }

    /**
     * LOWEST priority makes this listener run after the others, so a spawn another listener
     * already cancelled is seen through isCanceled and left untouched.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if(event.isCanceled() || !(event.getEntity() instanceof ItemEntity itemEntity)){
            return;
        }
        Level level = event.getLevel();
        // Client levels, entities restored from saved chunks and entities that are already dead
        // are skipped; only items spawning live on the server are collected.
        if(level.isClientSide || event.loadedFromDisk() || !itemEntity.isAlive()){
            return;
        }
        ItemStack original = itemEntity.getItem();
        if(original.isEmpty()){
            return;
        }
        CustomData customData = original.get(DataComponents.CUSTOM_DATA);
        // Items tagged PreventRemoteMovement are left alone unless they also carry
        // AllowMachineRemoteMovement.
        if(customData != null && customData.contains("PreventRemoteMovement") && !customData.contains("AllowMachineRemoteMovement")){
            return;
        }
        List<CollectorEntry> nearby = collectorsNear(level, itemEntity);
        if(nearby.isEmpty()){
            return;
        }

        AABB itemBox = itemEntity.getBoundingBox();
        Vec3 itemPosition = itemEntity.position();

        // The nearest matching collector gets the stack first.
        CollectorBlockEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for(CollectorEntry entry : nearby){
            // A collector counts only if its affected area overlaps the item's box, it has not
            // been removed, it implements CollectorAccess and its filter accepts the stack.
            if(!entry.area().intersects(itemBox) || entry.collector().isRemoved() || !(entry.collector() instanceof CollectorAccess access) || !access.mysticmonstrosityfixes$matchesFilter(original)){
                continue;
            }
            BlockPos pos = entry.collector().getBlockPos();
            double dx = itemPosition.x - (pos.getX() + 0.5D);
            double dy = itemPosition.y - (pos.getY() + 0.5D);
            double dz = itemPosition.z - (pos.getZ() + 0.5D);
            // Squared distance from the block centre, which keeps the same order as true distance
            // without a square root. Example: an item at (10.5, 64, 3.5) and a collector at block
            // (12, 64, 3), whose centre is (12.5, 64.5, 3.5), give 4 + 0.25 + 0 = 4.25. Because
            // the test is strict, the earlier entry wins a tie.
            double distance = dx * dx + dy * dy + dz * dz;
            if(distance < bestDistance){
                bestDistance = distance;
                best = entry.collector();
            }
        }
        if(best == null){
            return;
        }

        // collect is given a copy, so the entity's stack stays as it was until the outcome is
        // known and its count can be compared below.
        ItemStack remaining = ((CollectorAccess)best).mysticmonstrosityfixes$collect(original.copy());
        if(!remaining.isEmpty()){
            // Offer the leftover to the other matching collectors; whatever remains stays on the item entity.
            for(CollectorEntry entry : nearby){
                // The filter is checked again against the leftover, not the original, and the
                // nearest collector, which has already had its turn, is skipped.
                if(entry.collector() == best || !entry.area().intersects(itemBox) || entry.collector().isRemoved() || !(entry.collector() instanceof CollectorAccess access) || !access.mysticmonstrosityfixes$matchesFilter(remaining)){
                    continue;
                }
                remaining = access.mysticmonstrosityfixes$collect(remaining);
                if(remaining.isEmpty()){
                    break;
                }
            }
        }

        // When the whole stack was taken, the entity is emptied and its join is cancelled, so it
        // never enters the level.
        if(remaining.isEmpty()){
            itemEntity.setItem(ItemStack.EMPTY);
            event.setCanceled(true);
        }else if(remaining.getCount() != original.getCount()){
            itemEntity.setItem(remaining);
        }
    }

    private static List<CollectorEntry> collectorsNear(Level level, ItemEntity entity){
        Cache cache = CACHES.computeIfAbsent(level, unused -> new Cache());
        long tick = level.getGameTime();
        // Lists are valid for one game tick. The first call in a new tick throws them all away, so
        // collectors placed, broken or resized since then are picked up.
        if(cache.tick != tick){
            cache.tick = tick;
            cache.chunks.clear();
        }

        ChunkPos chunkPos = entity.chunkPosition();
        // Keyed by the item's packed chunk coordinates, so items spawning in the same chunk during
        // the same tick share one scan.
        long packedChunk = chunkPos.toLong();
        List<CollectorEntry> collectors = cache.chunks.get(packedChunk);
        if(collectors != null){
            return collectors;
        }

        collectors = new ArrayList<>();
        int radius = chunkRadius();
        // Scans a square of (2r+1)² chunks around the item's chunk; a radius of 1 covers 9 chunks.
        for(int x = -radius; x <= radius; x++){
            for(int z = -radius; z <= radius; z++){
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkPos.x + x, chunkPos.z + z);
                // getChunkNow gives null for chunks that are not loaded; those are skipped instead
                // of being loaded.
                if(chunk == null){
                    continue;
                }
                for(BlockEntity blockEntity : chunk.getBlockEntities().values()){
                    if(blockEntity instanceof CollectorBlockEntity collector && !collector.isRemoved()){
                        // The affected area is captured at scan time and reused for the rest of
                        // the tick.
                        collectors.add(new CollectorEntry(collector, collector.getAffectedArea()));
                    }
                }
            }
        }
        cache.chunks.put(packedChunk, collectors);
        return collectors;
    }

    private static int chunkRadius(){
        try{
            int maxRange = Math.max(
                ItemCollectorsConfig.basicCollectorMaxRange.get(),
                ItemCollectorsConfig.advancedCollectorMaxRange.get()
            );
            // Rounds the larger configured range up to whole chunks, with a minimum of 1. For
            // example, 8 gives (8+15)/16 = 1, 20 gives 35/16 = 2, and 0 gives 0, which is raised
            // to 1.
            return Math.max(1, (maxRange + 15) / 16);
        }catch(Throwable ignored){
            // Any failure while reading either config value falls back to a one-chunk radius.
            return 1;
        }
    }

    private record CollectorEntry(CollectorBlockEntity collector, AABB area){
    }

    private static final class Cache {
        /**
         * Starts at Long.MIN_VALUE so the first lookup sees a different tick and clears the map
         * before using it.
         */
        private long tick = Long.MIN_VALUE;
        private final Long2ObjectMap<List<CollectorEntry>> chunks = new Long2ObjectOpenHashMap<>();
    }
}
