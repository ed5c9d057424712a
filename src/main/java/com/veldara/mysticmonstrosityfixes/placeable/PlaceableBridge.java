/*
 * Calls four public methods of an optional placement mod through reflection, so this class needs
 * no compile-time link to that mod. loaded() runs the one-time lookup that fills the handles;
 * callers must get true from it before using any wrapper. Resolution uses a volatile state with
 * double-checked locking. A failed lookup marks the mod absent for the rest of the run.
 */
package com.veldara.mysticmonstrosityfixes.placeable;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public final class PlaceableBridge {

    private static final int UNKNOWN = 0;
    private static final int ABSENT = 1;
    private static final int PRESENT = 2;

    /**
     * Written only inside the synchronized block, after every handle is assigned. The volatile
     * write publishes those plain handle fields to any thread that later reads PRESENT.
     */
    private static volatile int state = UNKNOWN;

    private static MethodHandle shouldSkip;
    private static MethodHandle validFloor;
    private static MethodHandle validFloorState;
    private static MethodHandle additionalPlant;

    private PlaceableBridge() {
    }

    public static boolean loaded() {
        resolve();
        return state == PRESENT;
    }

    public static boolean shouldSkip(BlockState state, BlockGetter level) {
        try {
            // invokeExact needs the exact handle type, including the boolean return, so the cast
            // is required. If loaded() has not filled the handles, the NullPointerException from
            // the null handle is caught and wrapped as well.
            return (boolean) shouldSkip.invokeExact(state, level);
        } catch (Throwable t) {
            throw new IllegalStateException("Placeable.shouldSkipExpandedPlacement failed", t);
        }
    }

    public static boolean isValidFloor(LevelReader level, BlockPos pos) {
        try {
            return (boolean) validFloor.invokeExact(level, pos);
        } catch (Throwable t) {
            throw new IllegalStateException("Placeable.isValidFloor failed", t);
        }
    }

    /**
     * This overload is chosen by argument types and maps to the three-parameter isValidFloor found
     * during resolve.
     */
    public static boolean isValidFloor(BlockState state, BlockGetter level, BlockPos pos) {
        try {
            return (boolean) validFloorState.invokeExact(state, level, pos);
        } catch (Throwable t) {
            throw new IllegalStateException("Placeable.isValidFloor failed", t);
        }
    }

    public static boolean isAdditionalPlant(BlockState state) {
        try {
            return (boolean) additionalPlant.invokeExact(state);
        } catch (Throwable t) {
            throw new IllegalStateException("PlaceableConfig.isAdditionalPlaceablePlant failed", t);
        }
    }

    private static void resolve() {
        if (state != UNKNOWN) {
            return;
        }
        synchronized (PlaceableBridge.class) {
            if (state != UNKNOWN) {
                return;
            }
            try {
                Class<?> placeable = Class.forName("it.bisumto.placeable.Placeable");
                Class<?> config = Class.forName("it.bisumto.placeable.PlaceableConfig");

                // If any of the four lookups throws, state becomes ABSENT even though earlier
                // handles may already be assigned.
                shouldSkip = handle(placeable, "shouldSkipExpandedPlacement", BlockState.class, BlockGetter.class);
                validFloor = handle(placeable, "isValidFloor", LevelReader.class, BlockPos.class);
                validFloorState = handle(placeable, "isValidFloor", BlockState.class, BlockGetter.class, BlockPos.class);
                additionalPlant = handle(config, "isAdditionalPlaceablePlant", BlockState.class);
                state = PRESENT;
            } catch (ReflectiveOperationException ex) {
                state = ABSENT;
            }
        }
    }

    private static MethodHandle handle(Class<?> owner, String name, Class<?>... params)
            throws ReflectiveOperationException {
        Method m = owner.getMethod(name, params);
        // The handle takes the method's own type, which each invokeExact call above must match
        // exactly.
        return MethodHandles.publicLookup().unreflect(m);
    }
}
