/*
 * On the end phase of every second client tick, spawns three particles around each entity in the
 * client world whose MikuSupremeCioraStManager effect shouldRender. The particles sit 120° apart
 * on a circle that turns with the entity's tick count. Over 60 ticks they rise from the entity's
 * feet toward its height while the circle shrinks.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MikuSupremeCioraStParticleHandler {
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        tickCounter++;
        // Odd counts return, so particles spawn every other tick.
        if (tickCounter % 2 != 0) return;

        for (var entity : mc.f_91073_.m_104735_()) {
            if (MikuSupremeCioraStManager.shouldRender(entity)) {
                spawnParticles(mc, entity);
            }
        }
    }

    private static void spawnParticles(Minecraft mc, Entity entity) {
        float radius = entity.m_20205_() / 2f + 1.2f;
        float height = entity.m_20206_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();
        float time = entity.f_19797_ * 0.15f;

        for (int i = 0; i < 3; i++) {
            // Example: at entity tick 30, yOffset is 0.5, so a 0.6-wide entity's radius of 1.5
            // shrinks to 1.275 at half its height.
            float yOffset = (entity.f_19797_ % 60) / 60f;
            float currentRadius = radius * (1 - yOffset * 0.3f);
            float angle = time + (float) (i * (Math.PI * 2 / 3));

            double px = x + Math.cos(angle) * currentRadius;
            double py = y + yOffset * height;
            double pz = z + Math.sin(angle) * currentRadius;

            mc.f_91073_.m_6493_(ParticleTypes.f_276452_, true, px, py, pz, 0, 0.05, 0);
        }
    }
}
