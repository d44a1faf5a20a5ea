// Stand-in for Minecraft 1.20.1's PlayerInfo: a tab-list entry with the player's profile and texture locations.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;
    private final Map<MinecraftProfileTexture.Type, ResourceLocation> textureLocations = new EnumMap<>(MinecraftProfileTexture.Type.class);

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
        // Every entry gets the default wide skin here; the game loads the profile's own skin.
        textureLocations.put(MinecraftProfileTexture.Type.SKIN, new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png"));
    }

    public GameProfile m_105312_() {
        return profile;
    }

    public ResourceLocation m_105337_() {
        return textureLocations.get(MinecraftProfileTexture.Type.SKIN);
    }
}
