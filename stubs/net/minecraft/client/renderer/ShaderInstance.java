// Stand-in for Minecraft 1.20.1's ShaderInstance (the GPU program itself is a renderer, not here): reads the core
// shader JSON assets/<namespace>/shaders/core/<name>.json (a missing one fails, as in the game) and keeps the uniforms
// it declares with their values.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private static final Uniform DUMMY = new Uniform();

    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString();
        this.vertexFormat = format;
        ResourceLocation json = new ResourceLocation(location.m_135827_(), "shaders/core/" + location.m_135815_() + ".json");
        try (InputStream in = provider.m_215593_(json)) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (root.has("uniforms")) {
                for (JsonElement uniform : root.getAsJsonArray("uniforms")) {
                    String uniformName = uniform.getAsJsonObject().get("name").getAsString();
                    uniforms.put(uniformName, new Uniform());
                }
            }
        }
    }

    public ShaderInstance(ResourceProvider provider, String name, VertexFormat format) throws IOException {
        this(provider, new ResourceLocation(name), format);
    }

    public Uniform m_173356_(String name) {
        // A uniform the JSON does not declare gives one shared placeholder here, unlike
        // Minecraft's getUniform, which returns null for it.
        return uniforms.getOrDefault(name, DUMMY);
    }

    /**
     * Does nothing here, while Minecraft's close releases the shader program and its uniforms.
     */
    @Override
    public void close() {
    }
}
