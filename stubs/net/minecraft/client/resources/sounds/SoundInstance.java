// Stand-in for Minecraft 1.20.1's SoundInstance: a sound being played.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    boolean m_7775_();

    boolean m_7784_();
}
