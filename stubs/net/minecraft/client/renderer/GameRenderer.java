// Stand-in for Minecraft 1.20.1's GameRenderer: the vanilla core shaders the mod draws GUI shapes with.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static ShaderInstance positionColorShader;

    public static ShaderInstance m_172811_() {
        return positionColorShader;
    }
}
