/*
 * Sends the amount of each hit dealt by a player to clients, so they can show damage text. When a
 * living entity takes at least 0.1 damage while m_9236_().f_46443_ is false and the source's
 * m_7639_ is a Player, a DamageTextPacket carrying the target's id, the amount and the NORMAL type
 * id goes to everyone tracking the target and to the target itself.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.network.PacketHandler;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LivingDamageEventHandler {
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        DamageSource source = event.getSource();

        float actualDamage = event.getAmount();
        // Amounts below 0.1, including zero and negative ones, send nothing.
        if (actualDamage < 0.1F) return;

        LivingEntity target = event.getEntity();

        // A null result from m_7639_ fails instanceof, so those hits also send no packet.
        if (source.m_7639_() instanceof Player) {
            PacketHandler.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                    new DamageTextPacket(target.m_19879_(), actualDamage, DamageTypeEnum.NORMAL.getId())
            );
        }
    }
}
