/*
 * Exercises several entity, effect and event behaviours: experience orb values surviving save and
 * load, removeAllEffects acting only on the server, and EntityUtil merging an effect along with
 * its chain of hidden effects. It also covers an owner-loop walk in BrokenScriptCloneEvents and
 * handlers from Capsule and Chaotic World content that must leave items untouched. Mob is a bare
 * living entity that also reports an owner, so owner chains and cycles can be built by hand.
 */
package com.veldara.mysticmonstrosityfixes.fixes;

import static org.junit.jupiter.api.Assertions.*;

import capsule.enchantments.RecallEnchant;

import com.example.chaotic_world_content.brokenscript.BrokenScriptCloneEvents;
import com.example.chaotic_world_content.spells.AxeSpellContainerEvents;
import com.example.chaotic_world_content.spells.SwordSpellContainerEvents;
import com.lothrazar.library.util.EntityUtil;
import com.veldara.mysticmonstrosityfixes.mixin.fixes.MobEffectInstanceAccessor;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class EntityEffectEventFixesTest {
    /**
     * The type id is given per instance and the owner is a plain mutable field, so tests can set
     * up ownership chains and loops directly.
     */
    private static final class Mob extends LivingEntity implements TraceableEntity {
        Entity owner;

        Mob(String id, Level level) {
            super(new EntityType<Mob>(id, MobCategory.MONSTER, 1, 2), level);
        }

        @Override
        public Entity getOwner() {
            return owner;
        }
    }

    /**
     * Each call makes a new level, so entities added in one test never show up in another.
     */
    private static ServerLevel server() {
        return new ServerLevel(null, Level.OVERWORLD, 0, 256, null, null);
    }

    /**
     * Each call wraps a new MobEffect, so two calls give two different effects. A test that needs
     * the same effect twice reuses one holder.
     */
    private static Holder<MobEffect> effect() {
        return Holder.direct(new MobEffect());
    }

    /**
     * Reads the hidden effect, the next link in an instance's chain, through the mod's accessor
     * mixin. A null result ends the chain.
     */
    private static MobEffectInstance hidden(MobEffectInstance instance) {
        return ((MobEffectInstanceAccessor) instance).mysticmonstrosityfixes$getHiddenEffect();
    }

    @Test
    void experienceOrbs() {
        ServerLevel level = server();
        ExperienceOrb.award(level, new Vec3(1, 2, 3), 37);
        // Awarding 37 must spawn exactly one orb that holds the whole value.
        assertEquals(1, level.getAllEntities().size());
        ExperienceOrb orb = (ExperienceOrb) level.getAllEntities().get(0);
        assertEquals(37, orb.value);
        // A large value is set directly to check that it survives the round trip through the tag.
        orb.value = 100_000;
        CompoundTag tag = new CompoundTag();
        orb.addAdditionalSaveData(tag);
        ExperienceOrb loaded = new ExperienceOrb(level, 0, 0, 0, 0);
        loaded.readAdditionalSaveData(tag);
        assertEquals(100_000, loaded.value);
    }

    @Test
    void removeAllEffects() {
        Mob mob = new Mob("zombie", server());
        // These are two different effects, because effect() makes a new one each time. The call
        // returns true while something is removed and false once nothing is left.
        mob.addEffect(new MobEffectInstance(effect(), 100, 0));
        mob.addEffect(new MobEffectInstance(effect(), 100, 0));
        assertTrue(mob.removeAllEffects());
        assertTrue(mob.getActiveEffects().isEmpty());
        assertFalse(mob.removeAllEffects());

        // On a client level the call removes nothing and returns false, so the one effect stays.
        Mob client = new Mob("zombie", new Level(Level.OVERWORLD, true, 0, 256));
        client.addEffect(new MobEffectInstance(effect(), 100, 0));
        assertFalse(client.removeAllEffects());
        assertEquals(1, client.getActiveEffects().size());
    }

    @Test
    void flibPotionMerge() {
        Mob mob = new Mob("zombie", server());
        Holder<MobEffect> speed = effect();
        // hidden carries its own hidden effect, so active holds a chain of two links: 50 ticks,
        // then 20.
        MobEffectInstance hidden = new MobEffectInstance(speed, 50, 0, false, true, true, new MobEffectInstance(speed, 20, 0));
        MobEffectInstance active = new MobEffectInstance(speed, 200, 1, true, false, true, hidden);
        active.getCures().add("milk");
        mob.addEffect(active);
        // Merging 100 ticks at amplifier 0 into 200 ticks at amplifier 1 must give 300 ticks,
        // amplifier 1 and the same cures.
        EntityUtil.addOrMergePotionEffect(mob, new MobEffectInstance(speed, 100, 0));

        MobEffectInstance merged = mob.getEffect(speed);
        assertEquals(300, merged.getDuration());
        assertEquals(1, merged.getAmplifier());
        assertEquals(Set.of("milk"), merged.getCures());
        MobEffectInstance first = hidden(merged), second = hidden(first);
        // Each link of the chain is a new instance with the same duration, and the chain still
        // ends after two links.
        assertNotSame(hidden, first);
        assertNotSame(hidden(hidden), second);
        assertEquals(50, first.getDuration());
        assertEquals(20, second.getDuration());
        assertNull(hidden(second));

        // An effect the mob does not have yet is added as the exact instance passed in.
        MobEffectInstance absent = new MobEffectInstance(effect(), 10, 0);
        EntityUtil.addOrMergePotionEffect(mob, absent);
        assertSame(absent, mob.getEffect(absent.getEffect()));
    }

    @Test
    void brokenScriptOwnerLoop() throws ReflectiveOperationException {
        // arrow and skeleton own each other, and the walk must still return false when no
        // broken_script entity is in the loop.
        Mob arrow = new Mob("arrow", null), skeleton = new Mob("skeleton", null);
        arrow.owner = skeleton;
        skeleton.owner = arrow;
        assertFalse(BrokenScriptCloneEvents.sourceBelongsToBrokenScript(null, arrow));
        // Once the skeleton's owner is a broken_script entity, the arrow reaches it through the
        // skeleton.
        skeleton.owner = new Mob("broken_script", null);
        assertTrue(BrokenScriptCloneEvents.sourceBelongsToBrokenScript(null, arrow));

        int maps = 0;
        // The class must hold exactly two static maps, and both must be empty after these calls.
        for (Field field : BrokenScriptCloneEvents.class.getDeclaredFields()) {
            if (Map.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                assertTrue(((Map<?, ?>) field.get(null)).isEmpty(), field.getName());
                maps++;
            }
        }
        assertEquals(2, maps);
    }

    @Test
    void capsuleRecallTickDoesNothing() {
        // The capsule item has no world, and the handler must neither remove it nor fail.
        ItemEntity capsule = new ItemEntity(null, 0, 0, 0, new ItemStack(new Item()));
        RecallEnchant.onWorldTickEvent(List.of(capsule));
        assertFalse(capsule.isRemoved());
    }

    @Test
    void spellContainersDoNothing() {
        ItemStack[] stacks = {new ItemStack(new Item()), new ItemStack(new Item()), new ItemStack(new Item()), new ItemStack(new Item())};
        AxeSpellContainerEvents.ensureSlot(stacks[0]);
        AxeSpellContainerEvents.initializeExistingAxes(List.of(stacks[1]));
        SwordSpellContainerEvents.ensureSlot(stacks[2]);
        SwordSpellContainerEvents.initializeExistingSwords(List.of(stacks[3]));
        // None of the four handlers may add custom data to any stack.
        for (ItemStack stack : stacks) {
            assertNull(stack.get(DataComponents.CUSTOM_DATA));
        }
    }
}
