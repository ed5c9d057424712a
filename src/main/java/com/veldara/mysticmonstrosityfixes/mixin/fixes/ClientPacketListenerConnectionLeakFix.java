/*
 * Lets other code drop the client listener's reference to its network Connection through the
 * ClientNetworkConnectionClearer interface; Mutable allows writing the final field.
 */
package com.veldara.mysticmonstrosityfixes.mixin.fixes;

import com.veldara.mysticmonstrosityfixes.leaks.ClientNetworkConnectionClearer;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class ClientPacketListenerConnectionLeakFix implements ClientNetworkConnectionClearer {
	@Shadow
	@Final
	@Mutable
	private Connection connection;

	/**
	 * Afterwards the listener holds null, so any later use of the connection through it sees null;
	 * call this only once the session is over.
	 */
	@Override
	public void mmf$clearNetworkConnection() {
		this.connection = null;
	}
}
