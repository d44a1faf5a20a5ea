// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher: the renderer of each entity (a player renderer for players,
// a plain living renderer for living mobs) and the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.model.MobModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderDispatcher {
    public Camera f_114358_ = new Camera();
    private final Map<String, PlayerRenderer> playerRenderers = new LinkedHashMap<>();
    private LivingEntityRenderer<LivingEntity, MobModel<LivingEntity>> livingRenderer;

    /** Makes the renderers, as the game does on resource reload; the mod's AddLayers listeners then add layers. */
    public void createRenderers() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this);
        playerRenderers.put("default", new PlayerRenderer(context, false));
        playerRenderers.put("slim", new PlayerRenderer(context, true));
        livingRenderer = new LivingEntityRenderer<>(context, new MobModel<>(), 0.5F);
    }

    public org.joml.Quaternionf m_253208_() {
        return f_114358_.m_253121_();
    }

    public Map<String, PlayerRenderer> getSkinMap() {
        return playerRenderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        // Every player gets the "default" renderer here, while the game picks "slim" or "default"
        // from the player's skin model.
        if (entity instanceof AbstractClientPlayer) return (EntityRenderer<? super T>) playerRenderers.get("default");
        return entity instanceof LivingEntity ? (EntityRenderer<? super T>) livingRenderer : null;
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        // This stub draws no shadow, fire or hitbox, unlike the game's dispatcher.
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
