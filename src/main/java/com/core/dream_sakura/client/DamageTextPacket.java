/*
 * Carries an entity id, a damage amount and a type id from server to client, where handle records
 * a floating text entry in SHOWN. onRenderLevelStage draws every live entry each frame and prunes
 * expired ones. Both methods prune by wall-clock time, so an entry disappears about one second
 * after it arrives whether or not it was drawn.
 */
package com.core.dream_sakura.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

/**
 * 伤害飘字数据包（服务端 -> 客户端）：客户端在该实体处短暂显示伤害数值
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class DamageTextPacket {
    // 显示时长（毫秒）
    private static final long DISPLAY_MS = 1000L;
    // 客户端当前显示中的伤害飘字
    public static final List<Shown> SHOWN = new CopyOnWriteArrayList<>();

    /**
     * The entity id is resolved to an entity only on the receiving client, inside handle.
     */
    private final int entityId;
    private final float amount;
    private final int type;

    public DamageTextPacket(int entityId, float amount, int type) {
        this.entityId = entityId;
        this.amount = amount;
        this.type = type;
    }

    /**
     * Field order must match decode exactly: int, float, int.
     */
    public static void encode(DamageTextPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeFloat(packet.amount);
        buffer.writeInt(packet.type);
    }

    public static DamageTextPacket decode(FriendlyByteBuf buffer) {
        return new DamageTextPacket(buffer.readInt(), buffer.readFloat(), buffer.readInt());
    }

    public static void handle(DamageTextPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork runs the body on the main thread, and DistExecutor keeps the client-only
        // code from running on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // If that lookup source is null, or the id finds no entity, the packet is dropped and
            // nothing is shown.
            if (Minecraft.m_91087_().f_91073_ == null) return;
            Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(packet.entityId);
            if (entity == null) return;
            long now = System.currentTimeMillis();
            // Expired entries are also pruned on arrival, so the list does not grow between
            // frames.
            SHOWN.removeIf(shown -> shown.expiresAt() <= now);
            // The position is copied once when the packet arrives, so the text stays where the
            // entity was and does not follow it.
            SHOWN.add(new Shown(entity.m_20185_(), entity.m_20186_() + entity.m_20206_(), entity.m_20189_(),
                    String.format("%.1f", packet.amount), DamageTypeEnum.byId(packet.type).getColor(), now + DISPLAY_MS));
        }));
        // Marked handled at once, because the queued work runs later.
        ctx.get().setPacketHandled(true);
    }

    /**
     * 在实体上方绘制显示中的伤害数值，面向镜头
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Draws once per frame at the after-particles stage; events for every other stage return
        // here.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        long now = System.currentTimeMillis();
        SHOWN.removeIf(shown -> shown.expiresAt() <= now);
        Vec3 camera = mc.m_91290_().f_114358_.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        for (Shown shown : SHOWN) {
            poseStack.m_85836_();
            // Subtracting the camera vector turns stored world coordinates into offsets from the
            // view, and +0.5 lifts the text above the stored point.
            poseStack.m_85837_(shown.x() - camera.m_7096_(), shown.y() + 0.5 - camera.m_7098_(), shown.z() - camera.m_7094_());
            poseStack.m_252781_(mc.m_91290_().m_253208_());
            // The negative x and y scale flip the text so it reads upright and left to right, and
            // 0.025 sets its size in world units.
            poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
            // Shifting by half the text width centers it, and ORing 0xFF000000 makes the stored
            // RGB color fully opaque.
            mc.f_91062_.m_272078_(shown.text(), -mc.f_91062_.m_92895_(shown.text()) / 2.0F, 0, 0xFF000000 | shown.color(), false,
                    poseStack.m_85850_().m_252922_(), mc.m_91269_().m_110104_(), Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0, false);
            poseStack.m_85849_();
        }
    }

    /**
     * expiresAt is in System.currentTimeMillis time, the same clock both prune calls compare
     * against.
     */
    public record Shown(double x, double y, double z, String text, int color, long expiresAt) {
    }
}
