// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: the client singleton, its level and local player,
// the game directory, and the keys held down.
package net.minecraft.client;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    // the same local player, under the name reflective lookups use
    public LocalPlayer player;
    public final Options f_91066_ = new Options();
    public final net.minecraft.client.gui.Font f_91062_ = new net.minecraft.client.gui.Font();
    public net.minecraft.client.gui.screens.Screen f_91080_;
    public net.minecraft.world.phys.HitResult f_91077_;
    public final net.minecraftforge.client.gui.overlay.ForgeGui f_91065_ = new net.minecraftforge.client.gui.overlay.ForgeGui();
    public final MouseHandler f_91067_ = new MouseHandler();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    private final net.minecraft.util.profiling.ProfilerFiller profiler = new net.minecraft.util.profiling.ProfilerFiller();
    public final Camera camera = new Camera();
    public File f_91069_ = FMLPaths.GAMEDIR.get().toFile();
    private final Set<Integer> keysDown = ConcurrentHashMap.newKeySet();
    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
    private final net.minecraft.client.multiplayer.ClientPacketListener connection = new net.minecraft.client.multiplayer.ClientPacketListener();

    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window(854, 480);
    private final com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget = new com.mojang.blaze3d.pipeline.RenderTarget(854, 480);

    public com.mojang.blaze3d.platform.Window m_91268_() {
        return window;
    }

    public com.mojang.blaze3d.pipeline.RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public net.minecraft.client.renderer.texture.TextureManager m_91097_() {
        return textureManager;
    }

    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() {
        return connection;
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void m_91152_(net.minecraft.client.gui.screens.Screen screen) {
        // Any screen is first closed and the new one initialised at the window size; a null screen
        // only clears it here, whereas the game opens the title screen when no level is loaded.
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final net.minecraft.client.resources.SkinManager skinManager = new net.minecraft.client.resources.SkinManager();
    public final net.minecraft.client.particle.ParticleEngine f_91061_ = new net.minecraft.client.particle.ParticleEngine();

    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();

    public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public net.minecraft.client.renderer.RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public net.minecraft.client.resources.SkinManager m_91109_() {
        return skinManager;
    }

    public net.minecraft.util.profiling.ProfilerFiller m_91307_() {
        return profiler;
    }

    /**
     * This runs the task at once on the calling thread, whereas the game's event loop queues a
     * task given from another thread and runs it later on the render thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }
}
