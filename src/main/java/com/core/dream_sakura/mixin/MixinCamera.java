/*
 * Hooks the end of Camera.setup so that a player whose m_150110_().f_35935_ flag is set and who
 * has Dream Finale gets a camera moved to the player's position plus 1.62 in height. When
 * m_90612_() on the configured camera type is false, the camera is also pulled back by a distance
 * scaled from the SCALE attribute. Other entities, and players who fail either check, keep the
 * vanilla result, since the TAIL injection only overrides what setup already computed.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.attributes.RegistryAttribute;
import com.core.dream_sakura.events.DreamFinaleEventHandler;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class MixinCamera {
    @Shadow protected abstract void m_90584_(double x, double y, double z);
    @Shadow protected abstract void m_90568_(double x, double y, double z);
    @Shadow protected abstract double m_90566_(double distance);

    @Inject(method = "setup", at = @At("TAIL"))
    private void onSetup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        if (entity == null || !(entity instanceof LivingEntity)) return;

        LivingEntity livingEntity = (LivingEntity) entity;
        CameraType defaultCameraType = Minecraft.m_91087_().f_91066_.m_92176_();

        if (entity instanceof Player player) {
            if (player.m_150110_().f_35935_ && DreamFinaleEventHandler.hasDreamFinale(player)) {
                // Each axis is passed through Mth.m_14139_ with partialTick, one of the player's
                // f_ fields and the matching getter, so the result follows the frame's partial
                // tick.
                double x = Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_());
                double y = Mth.m_14139_(partialTick, player.f_19855_, player.m_20186_());
                double z = Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_());

                this.m_90584_(x, y + 1.62, z);
                if (!defaultCameraType.m_90612_()) {
                    double baseDistance = 4.0D;
                    AttributeInstance scaleAttr = livingEntity.m_21051_(RegistryAttribute.SCALE.get());
                    double scale = scaleAttr != null ? scaleAttr.m_22135_() : 1.0;
                    // A scale below 1 is clamped up, so the pull-back never drops under 4.0: scale
                    // 0.5 gives 4.0, scale 2.5 gives 10.0, and a missing attribute counts as 1.0.
                    double maxDistance = baseDistance * Math.max(1.0, scale);

                    if (player.m_150110_().f_35935_ && DreamFinaleEventHandler.hasDreamFinale(player)) {
                        this.m_90568_(-maxDistance, 0, 0);
                    } else {
                        double d0 = this.m_90566_(maxDistance);
                        this.m_90568_(-d0, 0, 0);
                    }
                }
            }
        }
    }
}
