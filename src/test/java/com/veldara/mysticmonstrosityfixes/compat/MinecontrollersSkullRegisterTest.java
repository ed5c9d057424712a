/*
 * Checks that registering the listed mod skull blocks adds them to the vanilla skull block-entity
 * type while the vanilla heads stay valid. A holder that throws when it is resolved must not make
 * registration throw, nor undo blocks added before it.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.abadon.minecontrollers.MinecontrollersBlocks;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.junit.jupiter.api.Test;

class MinecontrollersSkullRegisterTest {
	/** A holder whose block is not registered yet. */
	public static final class Unbound implements Supplier<Block> {
		@Override
		public Block get() {
			throw new IllegalStateException("not registered yet");
		}
	}

	@Test
	void skullBlocksJoinTheSkullTypeAndFailuresStayQuiet() {
		Block skull = new Block(false);
		MinecontrollersBlocks.skullBlocks.add(new MinecontrollersBlocks.SkullBlock(skull));
		try {
			MinecontrollersBlocks.registerSkullBlocks();
			assertTrue(BlockEntityType.SKULL.isValid(skull.defaultBlockState()));
			assertTrue(BlockEntityType.SKULL.isValid(Blocks.PLAYER_HEAD.defaultBlockState()));

			// Added after the good block, so a second registration pass meets a failing entry.
			MinecontrollersBlocks.skullBlocks.add(new Unbound());
			assertDoesNotThrow(MinecontrollersBlocks::registerSkullBlocks);
			assertTrue(BlockEntityType.SKULL.isValid(skull.defaultBlockState()));
		} finally {
			// The list is static and shared, so it is emptied even when an assertion fails.
			MinecontrollersBlocks.skullBlocks.clear();
		}
	}
}
