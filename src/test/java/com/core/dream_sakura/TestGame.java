package com.core.dream_sakura;

import com.core.dream_sakura.attributes.RegistryAttribute;
import com.core.dream_sakura.recipes.RegistryRecipe;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/** Boots the game's registries once with the mod's deferred registers, as the loader does. */
public final class TestGame {
    private static boolean booted;

    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        Bootstrap.m_135870_();
        EventBus modBus = new EventBus();
        RegistryRecipe.RECIPE_SERIALIZERS.register(modBus);
        RegistryAttribute.ATTRIBUTES.register(modBus);
        modBus.post(new RegisterEvent(ForgeRegistries.ATTRIBUTES));
        modBus.post(new RegisterEvent(ForgeRegistries.RECIPE_SERIALIZERS));
    }

    public static ServerPlayer newPlayer(ServerLevel level, String name) {
        boot();
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), name));
        level.m_7967_(player);
        return player;
    }

    private TestGame() {
    }
}
