// Stand-in for Forge's RenderLevelStageEvent: a stage of drawing the level is done.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    public enum Stage { AFTER_SKY, AFTER_ENTITIES, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL }

    private final Stage stage;
    private final PoseStack poseStack;
    private final float partialTick;

    /**
     * Forge's event also carries camera, frustum and projection matrix; this one does not.
     */
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, float partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
