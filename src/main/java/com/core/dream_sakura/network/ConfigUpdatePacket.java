/*
 * Carries a map of setting names to values from the sending client to the server, which writes
 * them into PlayerConfigData and saves them to the player's persistent data. Each value goes over
 * the wire as a one-byte type tag followed by its payload, and decode switches on the same tag, so
 * the tag numbers in encode and decode must stay paired. The server applies the map only for a
 * sender that has Dream Finale, and a changed flySpeed is also pushed to the player's abilities.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.dream_sakura;
import com.core.dream_sakura.events.DreamFinaleEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ConfigUpdatePacket {
    /**
     * Keys are matched against the fixed names in applyUpdate. Values are Boolean, Long, Integer,
     * Double, String or a List of String.
     */
    private final Map<String, Object> updates;

    public ConfigUpdatePacket(Map<String, Object> updates) {
        this.updates = updates;
    }

    public static void encode(ConfigUpdatePacket msg, FriendlyByteBuf buf) {
        // Keys are written as strings. For example, an Integer 3 becomes tag byte 2 followed by a
        // four-byte int.
        buf.m_236831_(msg.updates, FriendlyByteBuf::m_130070_, (b, value) -> {
            if (value instanceof Boolean) {
                b.writeByte(0);
                b.writeBoolean((Boolean) value);
            } else if (value instanceof Long) {
                b.writeByte(1);
                b.writeLong((Long) value);
            } else if (value instanceof Integer) {
                b.writeByte(2);
                b.writeInt((Integer) value);
            } else if (value instanceof Double) {
                b.writeByte(3);
                b.writeDouble((Double) value);
            } else if (value instanceof String) {
                b.writeByte(4);
                b.m_130070_((String) value);
            } else if (value instanceof List) {
                b.writeByte(5);
                List<String> list = (List<String>) value;
                b.m_236828_(list, FriendlyByteBuf::m_130070_);
            }
        });
    }

    public static ConfigUpdatePacket decode(FriendlyByteBuf buf) {
        Map<String, Object> map = buf.m_236847_(FriendlyByteBuf::m_130277_, b -> {
            byte type = b.readByte();
            switch (type) {
                case 0: return b.readBoolean();
                case 1: return b.readLong();
                case 2: return b.readInt();
                case 3: return b.readDouble();
                case 4: return b.m_130277_();
                case 5: return b.m_236845_(FriendlyByteBuf::m_130277_);
                // An unknown tag maps its key to null rather than failing the whole decode.
                default: return null;
            }
        });
        return new ConfigUpdatePacket(map);
    }

    public static void handle(ConfigUpdatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the main thread, while setPacketHandled below runs right away,
        // before the queued updates are applied.
        ctx.get().enqueueWork(() -> {
            // SECURITY: Verify that the player has Dream Finale
            ServerPlayer player = ctx.get().getSender();
            if (player != null && DreamFinaleEventHandler.hasDreamFinale(player)) {
                PlayerConfigData config = PlayerConfigData.get(player);
                // Each key goes through its own applyUpdate call, so one bad value is logged and
                // skipped without stopping the others.
                msg.updates.forEach((key, value) -> applyUpdate(config, key, value));
                // Saved only after every key is applied, so the persistent data reflects the whole
                // batch.
                config.save(player.getPersistentData());

                // Sync flySpeed if it was updated
                if (msg.updates.containsKey("flySpeed")) {
                    // flySpeed reaches the abilities as a float, so a Double 0.05 becomes 0.05f,
                    // while the stored config keeps the double.
                    float speed = ((Number) msg.updates.get("flySpeed")).floatValue();
                    player.m_150110_().m_35943_(speed);
                    player.m_6885_();
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Maps each known key onto its PlayerConfigData field, converting through Number so that
     * Integer, Long and Double all fit; for example, a Double 2.7 for damageMultiplier is stored
     * as 2 by longValue. Unknown keys fall through the switch and change nothing. A value of the
     * wrong type throws a cast exception, which is logged with the key.
     */
    private static void applyUpdate(PlayerConfigData config, String key, Object value) {
        try {
            switch (key) {
                case "flySpeed": config.flySpeed = ((Number)value).doubleValue(); break;
                case "miningSpeedMultiplier": config.miningSpeedMultiplier = ((Number)value).longValue(); break;
                case "miningIntervalMs": config.miningIntervalMs = ((Number)value).longValue(); break;
                case "dropMultiplier": config.dropMultiplier = ((Number)value).longValue(); break;
                case "enableAutoShoot": config.enableAutoShoot = (Boolean)value; break;
                case "enableHoming": config.enableHoming = (Boolean)value; break;
                case "homingRange": config.homingRange = ((Number)value).longValue(); break;
                case "damageMultiplier": config.damageMultiplier = ((Number)value).longValue(); break;
                case "enableCleanup": config.enableCleanup = (Boolean)value; break;
                case "arrowCount": config.arrowCount = ((Number)value).longValue(); break;
                case "enableMidClickPickBlock": config.enableMidClickPickBlock = (Boolean)value; break;
                case "enableInventoryClone": config.enableInventoryClone = (Boolean)value; break;
                case "skinLayerAlpha": config.skinLayerAlpha = ((Number)value).doubleValue(); break;
                case "huanpiTargetName": config.huanpiTargetName = (String)value; break;
                case "activeSkillTargetMode": config.activeSkillTargetMode = (String)value; break;
                case "activeSkillTargetWhitelist":
                    List<String> whitelist = (List<String>) value;
                    // The lists are copied into new ArrayLists, so the config does not hold on to
                    // the decoded list instance.
                    config.activeSkillTargetWhitelist = new ArrayList<>(whitelist);
                    break;
                case "activeSkillTargetBlacklist":
                    List<String> blacklist = (List<String>) value;
                    config.activeSkillTargetBlacklist = new ArrayList<>(blacklist);
                    break;
            }
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to apply config update for key: {}", key, e);
        }
    }
}
