// Stand-in for Minecraft 1.20.1's PostChain (the GPU post-processing is a renderer, not here): reads the chain JSON
// and each pass's program JSON from the resources (a missing one fails, as in the game), keeps each pass's declared
// uniforms, and counts the frames it is run.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    public final List<PostPass> f_110009_ = new ArrayList<>();
    private int width;
    private int height;
    private int processed;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget target, ResourceLocation location) throws IOException {
        JsonObject chain = read(resources, location);
        for (JsonElement pass : chain.getAsJsonArray("passes")) {
            ResourceLocation name = new ResourceLocation(pass.getAsJsonObject().get("name").getAsString());
            JsonObject program = read(resources, new ResourceLocation(name.m_135827_(), "shaders/program/" + name.m_135815_() + ".json"));
            f_110009_.add(new PostPass(name.toString(), new EffectInstance(program)));
        }
        this.width = target.f_83915_;
        this.height = target.f_83916_;
    }

    private static JsonObject read(ResourceManager resources, ResourceLocation location) throws IOException {
        try (InputStream in = resources.m_215593_(location)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public void m_110025_(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void m_110023_(float partialTick) {
        processed++;
    }

    public int processedFrames() {
        return processed;
    }

    @Override
    public void close() {
    }
}
