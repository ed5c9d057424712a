// Stand-in for Minecraft's SharedSuggestionProvider: only what this mod touches.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
