/*
 * Sent by the client with an item id when a skill key is pressed. For "dream_finale_bow", the
 * server flips the player's CleanupEnabled flag, at most once per 10 ticks of level time, and
 * shows the new state on the action bar. Any other id goes to SkillRegistry.handleSkillTrigger.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.skill.SkillRegistry;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SkillTriggerPacket {
    private final String itemId;

    public SkillTriggerPacket(String itemId) {
        this.itemId = itemId;
    }

    public static void encode(SkillTriggerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.itemId);
    }

    public static SkillTriggerPacket decode(FriendlyByteBuf buffer) {
        return new SkillTriggerPacket(buffer.m_130277_());
    }

    public static void handle(SkillTriggerPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // 处理梦之终幕弓的 H 键清理开关逻辑
            String targetId = "dream_finale_bow";

            if (targetId.equals(packet.itemId)) {
                CompoundTag playerData = player.getPersistentData();

                // --- 防抖逻辑 ---
                long currentTime = player.m_9236_().m_46467_();
                // A missing key reads as 0. With the last toggle at tick 100, a press at tick 105
                // is ignored (5 < 10) and a press at tick 110 is accepted.
                long lastToggle = playerData.m_128454_("Last_H_Toggle_Tick");
                // 10 tick = 0.5s
                if (currentTime - lastToggle < 10) return;
                // The time is saved only for accepted presses, so ignored presses do not extend
                // the wait.
                playerData.m_128356_("Last_H_Toggle_Tick", currentTime);
                // --------------

                // 读取当前状态 (默认 true)
                boolean currentState = !playerData.m_128441_("CleanupEnabled") || playerData.m_128471_("CleanupEnabled");
                // 切换
                boolean newState = !currentState;
                playerData.m_128379_("CleanupEnabled", newState);

                // 提示
                String status = newState ? "§a[on]" : "§c[off]";
                // The true flag sends the message to the action bar rather than to chat.
                player.m_5661_(Component.m_237113_(status), true);

                return; // 处理完 H 键直接返回，不走下面的技能释放逻辑
            }

            // 其他技能交给 SkillRegistry 处理
            SkillRegistry.handleSkillTrigger(packet.itemId, player);
        });
        ctx.get().setPacketHandled(true);
    }
}
