// Stand-in for Minecraft 1.20.1's SkinManager: a profile's skin texture (the default skin here).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    public ResourceLocation m_240306_(GameProfile profile) {
        return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    }
}
