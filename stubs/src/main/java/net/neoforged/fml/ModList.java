// Stand-in for FML's ModList: answers for the mods the host found on the class path.
package net.neoforged.fml;

import stubs.host.Loader;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return Loader.modIds().contains(modId);
    }
}
