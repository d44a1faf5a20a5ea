// Stand-in for Minecraft 1.20.1's EffectInstance: a post program's uniforms as its JSON declares them.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.Uniform;

import java.util.LinkedHashMap;
import java.util.Map;

public class EffectInstance {
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public EffectInstance(JsonObject program) {
        if (program.has("uniforms")) {
            for (JsonElement uniform : program.getAsJsonArray("uniforms")) {
                String name = uniform.getAsJsonObject().get("name").getAsString();
                // The declared type and default values are ignored here, while the game builds
                // each uniform from them.
                uniforms.put(name, new Uniform());
            }
        }
    }

    public Uniform m_108960_(String name) {
        return uniforms.get(name);
    }
}
