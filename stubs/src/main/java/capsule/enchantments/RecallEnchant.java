// Stand-in for Capsule's RecallEnchant: only what this mod touches.
package capsule.enchantments;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;

public class RecallEnchant {
    public static void onWorldTickEvent(List<ItemEntity> thrownCapsules) {
        for (ItemEntity capsule : thrownCapsules) {
            capsule.discard();
        }
    }
}
