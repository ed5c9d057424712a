/*
 * Checks that leaving a client world lets go of everything tied to that session. This covers the
 * packet listener's connection, recipes, advancements and command tree, the local player's
 * connection, the registry access held by BetterCubicChunksWorldgenSplice, and Item Collectors'
 * per-level caches. Static fields are read by reflection by name. A second test checks that the
 * client tick releases the splice's registry access exactly once, on the first tick with no level.
 */
package com.veldara.mysticmonstrosityfixes.leaks;

import static org.junit.jupiter.api.Assertions.*;

import com.veldara.mysticmonstrosityfixes.compat.BetterCubicChunksWorldgenSplice;
import com.veldara.mysticmonstrosityfixes.itemcollectors.ItemCollectorsInstantPickupFix;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;

class ClientSessionLeakTest {
    /**
     * Reads a static field by name. A missing field throws, which fails the test rather than
     * letting it pass.
     */
    private static Object staticField(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static Object spliceRegistries() throws ReflectiveOperationException {
        return staticField(BetterCubicChunksWorldgenSplice.class, "registryAccess");
    }

    @Test
    void leavingAWorldReleasesTheSession() throws ReflectiveOperationException {
        Minecraft minecraft = new Minecraft();
        RegistryAccess registries = new RegistryAccess();
        ClientPacketListener listener = new ClientPacketListener(new Connection(), registries);
        listener.getRecipeManager().replaceRecipes(List.of("recipe"));
        // The old command tree is kept so the test can check that clearing puts a new one in its
        // place instead of keeping it or nulling it.
        var commands = listener.commands;
        LocalPlayer player = new LocalPlayer(listener);
        minecraft.player = player;
        minecraft.level = new ClientLevel();
        BetterCubicChunksWorldgenSplice.setRegistryAccess(registries);
        // An item spawned in a server level fills Item Collectors' per-level cache.
        Level server = new Level(Level.OVERWORLD, false, -64, 384);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(new ItemEntity(server, 0, 64, 0, new ItemStack(new Item())), server, false));
        Map<?, ?> collectorCaches = (Map<?, ?>) staticField(ItemCollectorsInstantPickupFix.class, "CACHES");
        // Confirms the cache really filled, so the later empty check shows that leaving cleared
        // it.
        assertFalse(collectorCaches.isEmpty());

        // This one call must release all the session state checked below.
        minecraft.clearClientLevel(null);

        assertNull(listener.getConnection());
        assertTrue(listener.getRecipeManager().getRecipes().isEmpty());
        assertNull(listener.getAdvancements());
        assertNotNull(listener.commands);
        assertNotSame(commands, listener.commands);
        assertNull(player.connection);
        assertNull(spliceRegistries());
        assertTrue(collectorCaches.isEmpty());
    }

    @Test
    void clientTicksReleaseOnceAfterAWorldWasLeft() throws ReflectiveOperationException {
        Minecraft minecraft = new Minecraft();
        minecraft.level = new ClientLevel();
        minecraft.tick();
        BetterCubicChunksWorldgenSplice.setRegistryAccess(new RegistryAccess());
        minecraft.tick();
        assertNotNull(spliceRegistries(), "released while still in a world");
        // Leaving the world: the next tick sees no level.
        minecraft.level = null;
        minecraft.tick();
        assertNull(spliceRegistries(), "not released on the first tick after leaving");
        // A value set after that release is kept, so the release happens once on leaving a world
        // and not on every tick without one.
        BetterCubicChunksWorldgenSplice.setRegistryAccess(new RegistryAccess());
        minecraft.tick();
        assertNotNull(spliceRegistries(), "released again on the title screen");
        // Clears the static field so later tests start with no registry access.
        BetterCubicChunksWorldgenSplice.setRegistryAccess(null);
    }
}
