// Stand-in for Minecraft 1.20.1's GameProfileCache: profiles by name, of players seen and profiles the session
// service knows.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class GameProfileCache {
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();

    public void m_10991_(GameProfile profile) {
        byName.put(profile.getName().toLowerCase(), profile);
    }

    public Optional<GameProfile> m_10996_(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase()));
    }
}
