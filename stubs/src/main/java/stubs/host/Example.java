// The host's example run: the loader (the Java agent) has found the mods, added their mixin configs and constructed
// the @Mod classes before main; main loads every class a mixin targets, as a running game would, so each is logged.
package stubs.host;

import org.spongepowered.asm.mixin.MixinEnvironment;

public final class Example {
    private Example() {
    }

    public static void main(String[] arguments) {
        MixinEnvironment.getCurrentEnvironment().audit();
    }
}
