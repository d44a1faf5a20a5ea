/*
 * Sound instance tied to a player: the constructor sets fixed base fields, stores the looping flag
 * and copies the player's position values once through updatePosition. m_7775_ returns that flag
 * and m_7784_ always returns true.
 */
package com.core.dream_sakura.sounds;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class CustomLoopingSound extends AbstractSoundInstance {
   private final Player player;
   private final boolean looping;

   @OnlyIn(Dist.CLIENT)
   public CustomLoopingSound(Player player, SoundEvent sound, SoundSource soundSource, boolean looping) {
      super(sound, soundSource, RandomSource.m_216327_());
      this.player = player;
      this.looping = looping;
      this.f_119573_ = 1.0F;
      this.f_119574_ = 1.0F;
      this.f_119580_ = SoundInstance.Attenuation.LINEAR;
      this.f_119582_ = false;
      this.f_119579_ = 0;
      // Runs last, after the base fields are set; nothing else here calls it, so the values stay
      // as the player's were at construction.
      this.updatePosition();
   }

   /**
    * Moves the sound to the player's current position.
    */
   private void updatePosition() {
      // With no player, or m_6084_ false, nothing is copied and the three fields keep their prior
      // values.
      if (this.player != null && this.player.m_6084_()) {
         // Each double from the player is narrowed to float.
         this.f_119575_ = (float)this.player.m_20185_();
         this.f_119576_ = (float)this.player.m_20186_();
         this.f_119577_ = (float)this.player.m_20189_();
      }

   }

   public boolean m_7775_() {
      // Returns the flag given to the constructor, so each instance chooses.
      return this.looping;
   }

   public boolean m_7784_() {
      return true;
   }
}
