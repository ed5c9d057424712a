// Stand-in for NeoForge's Mixin service bootstrap: names the host's service.
package stubs.host;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class HostServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "Host"; }
    @Override public String getServiceClassName() { return HostMixinService.class.getName(); }
    @Override public void bootstrap() { }
}
