// Stand-in for Minecraft's ClientPacketListener: only what this mod touches.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final ClientAdvancements advancements = new ClientAdvancements();
    /**
     * A public field here; the game keeps its dispatcher private behind getCommands().
     */
    public CommandDispatcher<SharedSuggestionProvider> commands = new CommandDispatcher<>();

    public ClientPacketListener(Connection connection, RegistryAccess registryAccess) {
        super(connection);
        this.registryAccess = registryAccess;
        this.recipeManager = new RecipeManager(registryAccess);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public void close() {
    }
}
