/*
 * Checks that item entities joining a server level go straight into the inventories under nearby
 * item collectors. Client levels, entities loaded from chunks and stacks marked
 * PreventRemoteMovement are left alone. A stack is offered to the nearest collector whose filter
 * accepts it, and any overflow passes to the next one. A stack that fits entirely never joins the
 * level, while one with items left over joins holding only the remainder.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supermartijn642.itemcollectors.CollectorBlockEntity;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

public class ItemCollectorsInstantPickupTest {
	private final Item gem = new Item();
	private final Item dirt = new Item();

	/** An inventory under a collector: holds up to its capacity of anything. */
	public static final class Bin extends BlockEntity implements IItemHandler {
		final int capacity;
		public int stored;

		public Bin(BlockPos pos, int capacity) {
			super(null, pos, null);
			this.capacity = capacity;
		}

		@Override
		public int getSlots() {
			return 1;
		}

		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			return true;
		}

		@Override
		public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
			// Stores as much as still fits and returns the rest: with capacity 16 and 40 offered
			// it stores 16 and returns a stack of 24.
			int taken = Math.min(capacity - stored, stack.getCount());
			stored += taken;
			return stack.copyWithCount(stack.getCount() - taken);
		}
	}

	/** A filtered collector at 0,64,0 that refuses dirt over a bin of 16, and an unfiltered one at 4,64,0 over a bin of 64. */
	private Bin[] collectors(Level level) {
		Bin near = new Bin(new BlockPos(0, 63, 0), 16);
		Bin far = new Bin(new BlockPos(4, 63, 0), 64);
		// This collector's filter holds dirt, which the class comment describes as refusing it.
		CollectorBlockEntity filtered = new CollectorBlockEntity(null, new BlockPos(0, 64, 0), null, () -> 5, () -> true);
		filtered.setFilter(0, new ItemStack(dirt));
		for (BlockEntity blockEntity : new BlockEntity[] {near, far, filtered,
				new CollectorBlockEntity(null, new BlockPos(4, 64, 0), null, () -> 5, () -> false)}) {
			level.setBlockEntity(blockEntity);
		}
		// Returned nearest first, matching the bins[0] and bins[1] checks below.
		return new Bin[] {near, far};
	}

	/**
	 * Each mark becomes a byte flag of 1 in the stack's custom data; drops appear at x 1, one
	 * block from the collector at x 0 and three from the one at x 4.
	 */
	private ItemEntity drop(Level level, Item item, int count, String... marks) {
		ItemStack stack = new ItemStack(item, count);
		if (marks.length > 0) {
			CompoundTag tag = new CompoundTag();
			for (String mark : marks) {
				tag.putByte(mark, (byte) 1);
			}
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		}
		return new ItemEntity(level, 1, 64, 0, stack);
	}

	@Test
	void freshItemsGoIntoTheNearestCollectorsThatAcceptThem() {
		// Client copies, entities loaded from disk and stacks that must not be moved are left alone.
		Level client = new Level(Level.OVERWORLD, true, -64, 384);
		Bin[] clientBins = collectors(client);
		ItemEntity copy = drop(client, gem, 8);
		// The client copy joins as normal and is left with its full 8.
		assertTrue(client.addFreshEntity(copy));
		ServerLevel level = new ServerLevel(null, Level.OVERWORLD, -64, 384, null, null);
		Bin[] bins = collectors(level);
		ItemEntity loaded = drop(level, gem, 8);
		ItemEntity unmovable = drop(level, gem, 8, "PreventRemoteMovement");
		// Entities loaded with a chunk take this path, not addFreshEntity, so they must not be
		// collected.
		level.addLegacyChunkEntities(Stream.of(loaded));
		assertTrue(level.addFreshEntity(unmovable));
		// Only the two server entities are present; the client copy belongs to the other level.
		assertEquals(List.of(loaded, unmovable), level.getAllEntities());
		for (ItemEntity untouched : List.of(copy, loaded, unmovable)) {
			assertEquals(8, untouched.getItem().getCount());
		}
		assertEquals(0, clientBins[0].stored + bins[0].stored + bins[1].stored);

		// The nearer collector's filter refuses dirt, so the farther one takes it all and the item never joins.
		ItemEntity dirtDrop = drop(level, dirt, 5);
		assertFalse(level.addFreshEntity(dirtDrop));
		assertEquals(0, bins[0].stored);
		assertEquals(5, bins[1].stored);
		assertTrue(dirtDrop.getItem().isEmpty());

		// Machines may move this one; the nearer collector fills up and the farther one takes the rest.
		assertFalse(level.addFreshEntity(drop(level, gem, 40, "PreventRemoteMovement", "AllowMachineRemoteMovement")));
		assertEquals(16, bins[0].stored);
		assertEquals(29, bins[1].stored);

		ItemEntity leftover = drop(level, gem, 50);
		assertTrue(level.addFreshEntity(leftover));
		// The near bin is full and the far one has 64 - 29 = 35 free, so 35 of 50 go in and the
		// entity joins holding 15.
		assertEquals(15, leftover.getItem().getCount());
		assertEquals(64, bins[1].stored);
		assertEquals(List.of(loaded, unmovable, leftover), level.getAllEntities());
	}
}
