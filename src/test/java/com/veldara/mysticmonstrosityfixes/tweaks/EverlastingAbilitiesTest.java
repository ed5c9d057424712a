/*
 * Tests Everlasting Abilities at levels above an ability's maximum. An attribute-modifier ability
 * keeps one modifier worth 0.1 per level, replaced on a level change, removed at level 0 and never
 * added on the client. The ability store adds levels and stops at Integer.MAX_VALUE, and the
 * modify command raises uncapped abilities but refuses resistance past its maximum.
 */
package com.veldara.mysticmonstrosityfixes.tweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.cyclops.everlastingabilities.ability.AbilityTypeAttributeModifier;
import org.cyclops.everlastingabilities.api.Ability;
import org.cyclops.everlastingabilities.api.IAbilityType;
import org.cyclops.everlastingabilities.api.capability.DefaultMutableAbilityStore;
import org.cyclops.everlastingabilities.command.CommandModifyAbilities;
import org.junit.jupiter.api.Test;

class EverlastingAbilitiesTest {
    private final Holder<Attribute> attribute = Holder.direct(new Attribute());

    /**
     * Every type shares the test's attribute and adds 0.1 per level with ADD_VALUE.
     */
    private AbilityTypeAttributeModifier type(String key, int maxLevel) {
        return new AbilityTypeAttributeModifier(key, maxLevel, attribute, 0.1, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Requires exactly one modifier before returning its amount, so a duplicate modifier fails the
     * test.
     */
    private static double onlyAmount(AttributeInstance instance) {
        assertEquals(1, instance.getModifiers().size());
        return instance.getModifiers().iterator().next().amount();
    }

    @Test
    void uncappedModifierIsAppliedOnceAndReplacedOnLevelChange() {
        AbilityTypeAttributeModifier speed = type("ability.test.speed", 3);
        Player player = new Player(new Level(Level.OVERWORLD, false, -64, 384)) { };
        AttributeInstance instance = player.getAttribute(attribute);
        for (int tick = 0; tick < 20; tick++) {
            speed.onTick(player, 7);
        }
        // Twenty ticks at level 7, above the maximum of 3, still leave one modifier of 7 * 0.1 =
        // 0.7.
        assertEquals(0.7, onlyAmount(instance), 1e-9);
        speed.onChangedLevel(player, 7, 9);
        // Changing to level 9 replaces it with 0.9, and changing to level 0 removes it.
        assertEquals(0.9, onlyAmount(instance), 1e-9);
        speed.onChangedLevel(player, 9, 0);
        assertTrue(instance.getModifiers().isEmpty());

        // On a client level, neither ticks nor level changes add a modifier.
        Player client = new Player(new Level(Level.OVERWORLD, true, -64, 384)) { };
        speed.onTick(client, 7);
        speed.onChangedLevel(client, 0, 2);
        assertTrue(client.getAttribute(attribute).getModifiers().isEmpty());
    }

    @Test
    void storeKeepsLevelsPastTheMaximumWithoutOverflow() {
        Holder<IAbilityType> speed = Holder.direct(type("ability.test.speed", 3));
        DefaultMutableAbilityStore store = new DefaultMutableAbilityStore();
        store.addAbility(new Ability(speed, 7));
        assertEquals(7, store.getAbility(speed).getLevel());
        // 7 plus MAX_VALUE - 3 would overflow an int, so the level stops at Integer.MAX_VALUE
        // instead.
        store.addAbility(new Ability(speed, Integer.MAX_VALUE - 3));
        assertEquals(Integer.MAX_VALUE, store.getAbility(speed).getLevel());
    }

    @Test
    void commandRaisesUncappedAbilitiesButNotResistance() {
        Holder<IAbilityType> speed = Holder.direct(type("ability.test.speed", 3));
        Holder<IAbilityType> resistance = Holder.direct(type("ability.everlastingabilities.resistance", 5));
        DefaultMutableAbilityStore store = new DefaultMutableAbilityStore();
        CommandModifyAbilities command = new CommandModifyAbilities();
        // Raising speed to 7, past its maximum of 3, returns 1. Raising resistance to 6, past its
        // maximum of 5, returns 0 and leaves it at level 0.
        assertEquals(1, command.run(store, speed, 7));
        assertEquals(7, store.getAbility(speed).getLevel());
        assertEquals(0, command.run(store, resistance, 6));
        assertEquals(0, store.getAbility(resistance).getLevel());
    }
}
