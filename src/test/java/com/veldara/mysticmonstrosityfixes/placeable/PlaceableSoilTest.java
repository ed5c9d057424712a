/*
 * Tests plant placement and growth on three spots: stone at the origin, dirt one block over, and a
 * spot with only air beneath it. Bushes and dripleaf accept the stone, and a crop accepts it only
 * once it is listed in PlaceableConfig.ADDITIONAL_PLANTS. Sapling growth and bamboo still depend
 * on real soil.
 */
package com.veldara.mysticmonstrosityfixes.placeable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.bisumto.placeable.PlaceableConfig;
import java.lang.reflect.Method;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

// Placeable's stand-in is on the class path, so its rules are in force (any occluding floor is accepted).
class PlaceableSoilTest {
    @Test
    void plantsFollowPlaceableFloorsAndSoil() throws Exception {
        ServerLevel level = new ServerLevel(null, Level.OVERWORLD, -64, 384, null, null);
        // onStone stands on stone at Y 0, onDirt on dirt at (1,0,0), and onAir has only air below
        // it.
        BlockPos stone = new BlockPos(0, 0, 0), onStone = stone.above(), onDirt = new BlockPos(1, 1, 0), onAir = new BlockPos(2, 1, 0);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(onDirt.below(), Blocks.DIRT.defaultBlockState(), 3);

        BushBlock bush = new BushBlock();
        assertTrue(bush.canSurvive(bush.defaultBlockState(), level, onStone));
        assertFalse(bush.canSurvive(bush.defaultBlockState(), level, onAir));
        CropBlock crop = new CropBlock();
        // A crop is refused on stone until it is added to ADDITIONAL_PLANTS. That set is static
        // and this test never removes the crop from it.
        assertFalse(crop.canSurvive(crop.defaultBlockState(), level, onStone));
        PlaceableConfig.ADDITIONAL_PLANTS.add(crop);
        assertTrue(crop.canSurvive(crop.defaultBlockState(), level, onStone));

        BigDripleafBlock leaf = new BigDripleafBlock();
        assertTrue(leaf.canSurvive(leaf.defaultBlockState(), level, onStone));
        BigDripleafStemBlock stem = new BigDripleafStemBlock();
        assertTrue(stem.canSurvive(stem.defaultBlockState(), level, onStone));
        // mayPlaceOn is protected, so it is called by reflection to check the dead bush's floor
        // rule directly.
        Method mayPlaceOn = BushBlock.class.getDeclaredMethod("mayPlaceOn", BlockState.class, BlockGetter.class, BlockPos.class);
        mayPlaceOn.setAccessible(true);
        assertEquals(true, mayPlaceOn.invoke(new DeadBushBlock(), Blocks.STONE.defaultBlockState(), level, stone));

        SaplingBlock sapling = new SaplingBlock();
        RandomSource random = RandomSource.create(0);
        // A sapling grown on stone leaves no log, while the same call on dirt puts an oak log in
        // its place.
        sapling.advanceTree(level, onStone, sapling.defaultBlockState(), random);
        assertFalse(level.getBlockState(onStone).is(Blocks.OAK_LOG));
        sapling.advanceTree(level, onDirt, sapling.defaultBlockState(), random);
        assertTrue(level.getBlockState(onDirt).is(Blocks.OAK_LOG));
        // A bamboo sapling ticked on stone leaves the block above it as air.
        new BambooSaplingBlock().randomTick(Blocks.AIR.defaultBlockState(), level, onStone, random);
        assertTrue(level.getBlockState(onStone.above()).isAir());
    }
}
