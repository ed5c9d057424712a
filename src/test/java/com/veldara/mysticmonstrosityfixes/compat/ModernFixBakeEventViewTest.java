/*
 * Checks that EmulatedModelRegistry, built from a mod id, a set of requested locations and the
 * shared model map, shows the mod every location in its own namespace plus the requested locations
 * already in the map. It also checks that replaceAll writes through to that shared map. The key
 * set and the entry set are both compared, so the two views must agree.
 */
package com.veldara.mysticmonstrosityfixes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

import org.embeddedt.modernfix.neoforge.dynresources.ModelBakeEventHelper.EmulatedModelRegistry;
import org.junit.jupiter.api.Test;

class ModernFixBakeEventViewTest {
	/**
	 * Every location gets the same inventory variant, so two locations differ only by their id.
	 */
	private static ModelResourceLocation at(String id) {
		return new ModelResourceLocation(ResourceLocation.parse(id), "inventory");
	}

	@Test
	void aModSeesOnlyItsOwnAndItsPresentLocations() {
		ModelResourceLocation ownA = at("foo:a"), ownD = at("foo:d"), otherB = at("bar:b"), otherC = at("baz:c");
		BakedModel a = new BakedModel() { }, b = new BakedModel() { }, c = new BakedModel() { }, baked = new BakedModel() { }, wrapped = new BakedModel() { };
		Map<ModelResourceLocation, BakedModel> models = new HashMap<>(Map.of(ownA, a, otherB, b, otherC, c));
		// foo:d is the mod's own but not baked yet; qux:e is asked for but absent.
		EmulatedModelRegistry registry = new EmulatedModelRegistry("foo", Set.of(ownA, ownD, otherB, at("qux:e")), models);

		// foo:a and foo:d are visible by namespace even though foo:d has no model, and bar:b is
		// requested and present. baz:c is present but not requested, and qux:e is requested but
		// absent, so both stay hidden.
		Set<ModelResourceLocation> visible = Set.of(ownA, ownD, otherB);
		assertEquals(visible, new HashSet<>(registry.keySet()));
		Set<ModelResourceLocation> entryKeys = new HashSet<>();
		registry.entrySet().forEach(entry -> entryKeys.add(entry.getKey()));
		assertEquals(visible, entryKeys);

		// Only visible locations reach the function; where it gives null for a missing model, that location is left alone.
		registry.replaceAll((location, model) -> location.equals(otherB) ? model : baked);
		// otherB keeps b because the function hands its model back. ownA becomes baked, ownD is
		// added to the map as baked, and otherC is untouched because it is not visible.
		assertEquals(Map.of(ownA, baked, ownD, baked, otherB, b, otherC, c), models);

		// A function that wraps each model, and so gives null for a missing one, still reaches the present ones.
		models.remove(ownD);
		registry.replaceAll((location, model) -> model == null ? null : wrapped);
		// ownA and otherB become wrapped, ownD gains no entry, and otherC still keeps c.
		assertEquals(Map.of(ownA, wrapped, otherB, wrapped, otherC, c), models);
	}
}
