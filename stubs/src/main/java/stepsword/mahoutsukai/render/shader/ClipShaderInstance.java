// Stand-in for Mahou Tsukai's ClipShaderInstance: only what this mod touches.
package stepsword.mahoutsukai.render.shader;

import com.mojang.blaze3d.shaders.Uniform;

import net.minecraft.client.renderer.ShaderInstance;

public class ClipShaderInstance extends ShaderInstance {
    private final Uniform clipPlane = addUniform("ClipPlane");

    @Override
    public void close() {
        clipPlane.close();
        super.close();
    }
}
