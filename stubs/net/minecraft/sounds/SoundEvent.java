// Stand-in for Minecraft 1.20.1's SoundEvent: a sound's id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation m_11660_) {
}
