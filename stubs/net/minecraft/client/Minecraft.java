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
    public final File f_91069_ = FMLPaths.GAMEDIR.get().toFile();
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
