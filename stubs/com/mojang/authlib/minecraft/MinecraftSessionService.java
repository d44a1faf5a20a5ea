// Stand-in for Authlib's session service, Mojang's profile server: it knows only the profiles put into it
// (none by default) and fills a profile's properties from them.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MinecraftSessionService {
    private final Map<UUID, GameProfile> known = new ConcurrentHashMap<>();

    public void addKnownProfile(GameProfile profile) {
        known.put(profile.getId(), profile);
    }

    public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) {
        GameProfile source = profile.getId() == null ? null : known.get(profile.getId());
        if (source != null && source != profile) {
            profile.getProperties().putAll(source.getProperties());
        }
        return profile;
    }
}
