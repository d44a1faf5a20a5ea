// Stand-in for Minecraft 1.20.1's AbstractSoundInstance: a sound's event, category, volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource f_119570_;
    protected final RandomSource f_235065_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.f_119570_ = source;
        this.f_235065_ = random;
    }

    public boolean m_7775_() {
        return f_119578_;
    }

    public boolean m_7784_() {
        // Returns a fixed false in this stub; Minecraft's class returns the f_119582_ flag.
        return false;
    }

    public double m_7772_() {
        return f_119575_;
    }

    public double m_7780_() {
        return f_119576_;
    }
}
