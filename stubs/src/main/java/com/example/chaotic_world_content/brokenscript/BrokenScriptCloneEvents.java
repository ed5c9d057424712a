// Stand-in for Chaotic World Content's BrokenScriptCloneEvents: only what this mod touches.
package com.example.chaotic_world_content.brokenscript;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

public class BrokenScriptCloneEvents {
    public static boolean sourceBelongsToBrokenScript(Level level, Entity source) {
        if (source == null) {
            return false;
        }
        if (source.getType().getDescriptionId().contains("broken_script")) {
            return true;
        }
        return source instanceof TraceableEntity traceable && sourceBelongsToBrokenScript(level, traceable.getOwner());
    }
}
