// Stand-in for Minecraft's ShaderInstance: only what this mod touches (closes its uniforms).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.util.ArrayList;
import java.util.List;

public class ShaderInstance implements AutoCloseable {
    private final List<Uniform> uniforms = new ArrayList<>();

    protected Uniform addUniform(String name) {
        Uniform uniform = new Uniform(name);
        uniforms.add(uniform);
        return uniform;
    }

    @Override
    public void close() {
        for (Uniform uniform : uniforms) {
            uniform.close();
        }
    }
}
