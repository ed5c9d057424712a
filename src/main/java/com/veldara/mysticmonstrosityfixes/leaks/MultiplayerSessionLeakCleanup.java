/*
 * Clears the mod's session-scoped static state when the client leaves a world. Three triggers do
 * this: the connection closing, the level being cleared, or the first client tick without a level
 * after ticks that had one. These triggers can overlap, so release may run more than once for one
 * exit.
 */
package com.veldara.mysticmonstrosityfixes.leaks;

import com.veldara.mysticmonstrosityfixes.compat.BetterCubicChunksWorldgenSplice;
import com.veldara.mysticmonstrosityfixes.itemcollectors.ItemCollectorsInstantPickupFix;

import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.fml.ModList;

/**
 * Releases the state this mod keeps in static fields for a session or a level once the client has
 * left it, so a finished world is not kept reachable through those fields.
 */
public final class MultiplayerSessionLeakCleanup {
    /**
     * Whether the previous client tick had a level; the first tick without one after that is when
     * a world was left.
     */
    private static boolean hadLevel;

    private MultiplayerSessionLeakCleanup(){
    }

    public static void onConnectionClosed(){
        release();
    }

    public static void onLevelCleared(){
        release();
    }

    /**
     * Releases only on the change from having a level to having none, so ticks on a menu with no
     * world loaded do nothing.
     */
    public static void onClientTick(ClientLevel level){
        if(level != null){
            hadLevel = true;
        }else if(hadLevel){
            hadLevel = false;
            release();
        }
    }

    private static void release(){
        // Drops the registries and every spliced setting built from them.
        BetterCubicChunksWorldgenSplice.setRegistryAccess(null);
        // The collector caches name Item Collectors' classes, so they are only touched while it is
        // loaded.
        if(ModList.get().isLoaded("itemcollectors")){
            ItemCollectorsInstantPickupFix.clearCaches();
        }
    }
}
