/*
 * Deferred Forge register for dream_sakura sound events. Its entries register only once it is
 * attached to the mod event bus.
 */
package com.core.dream_sakura.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class RegistrySound {
    public static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "dream_sakura");
}
