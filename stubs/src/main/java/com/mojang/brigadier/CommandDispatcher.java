// Stand-in for Brigadier's CommandDispatcher: only what this mod touches.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
