/*
 * Stores a health float per player in each server level's saved data and copies it to and from
 * DreamSakuraHealthManager. Records sit in a UUID-to-tag map: load reads them from the
 * "PlayerHealthRecords" compound, and m_7176_ writes them back under that same key. persistData
 * rebuilds the map from the manager's export, and loadToManager turns the tags back into floats
 * and imports them. Both hold the DreamSakuraHealthManager class lock and end with markSaved.
 * Forge events drive the flow: level load and player login read into the manager, while logout,
 * level save and server stop write to every level, but only when needsSave is true.
 */
package com.core.dream_sakura.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.core.dream_sakura.config.PlayerConfigData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DreamSakuraHealthSavedData extends SavedData {
    /**
     * Key that get passes with the two factories, so every call for a level reaches the same
     * stored record.
     */
    private static final String DATA_NAME = "dream_sakura_player_health";
    /**
     * Each tag holds a "Health" float when persistData wrote it; tags read by load are kept
     * exactly as stored.
     */
    private final Map<UUID, CompoundTag> healthRecordsNBT = new HashMap<>();
    private DreamSakuraHealthSavedData() {
    }
    /**
     * Passes load as the reader for an existing record and the private constructor for a new,
     * empty one.
     */
    public static DreamSakuraHealthSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                DreamSakuraHealthSavedData::load,
                DreamSakuraHealthSavedData::new,
                DATA_NAME);
    }
    private static DreamSakuraHealthSavedData load(CompoundTag root) {
        DreamSakuraHealthSavedData data = new DreamSakuraHealthSavedData();
        CompoundTag allRecords = root.m_128469_("PlayerHealthRecords");
        // A tag without "Health" is still kept here; loadToManager later reads it as 0.0f.
        for (String uuidString : allRecords.m_128431_()) {
            try {
                UUID playerId = UUID.fromString(uuidString);
                CompoundTag recordTag = allRecords.m_128469_(uuidString);
                data.healthRecordsNBT.put(playerId, recordTag);
            } catch (IllegalArgumentException ignored){
                // entries whose key is not a UUID are skipped
            }
        }
        return data;
    }
    @Override
    public CompoundTag m_7176_(CompoundTag root){
        CompoundTag allRecords = new CompoundTag();
        // Each UUID is written as its string form, the same form load parses back with
        // UUID.fromString.
        healthRecordsNBT.forEach((playerId, recordTag) -> allRecords.m_128365_(playerId.toString(), recordTag));
        root.m_128365_("PlayerHealthRecords", allRecords);
        return root;
    }
    /**
     * Clearing first drops players that are missing from the export, so this level's store ends up
     * matching the manager exactly; a null export leaves it empty.
     */
    public static void persistData(ServerLevel level) {
        DreamSakuraHealthSavedData store = get(level);
        // loadToManager takes the same monitor, so an import cannot land between the export and
        // markSaved.
        synchronized (DreamSakuraHealthManager.class) {
            store.healthRecordsNBT.clear();
            Map<UUID, Float> records = DreamSakuraHealthManager.exportRecords();
            if (records != null) {
                for (Map.Entry<UUID, Float> e : records.entrySet()) {
                    CompoundTag tag = new CompoundTag();
                    // A null health value is stored as 0.0f instead of being skipped.
                    tag.m_128350_("Health", e.getValue() == null ? 0.0f : e.getValue());
                    store.healthRecordsNBT.put(e.getKey(), tag);
                }
            }
            store.m_77762_();
            DreamSakuraHealthManager.markSaved();
        }
    }
    public static void loadToManager(ServerLevel level) {
        DreamSakuraHealthSavedData store = get(level);
        synchronized (DreamSakuraHealthManager.class) {
            Map<UUID, Float> records = new HashMap<>();
            for (Map.Entry<UUID, CompoundTag> e : store.healthRecordsNBT.entrySet()) {
                UUID id = e.getKey();
                CompoundTag tag = e.getValue();
                // A null tag or a missing key gives 0.0f, so a stored {} still imports that player
                // at 0.0f.
                float health = (tag != null && tag.m_128441_("Health")) ? tag.m_128457_("Health") : 0.0f;
                records.put(id, health);
            }
            DreamSakuraHealthManager.importRecords(records);
            DreamSakuraHealthManager.markSaved();
        }
    }
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            if (serverPlayer.m_9236_() instanceof ServerLevel serverLevel) {
                if (DreamSakuraHealthManager.needsSave()) {
                    // 每个维度各有一份存档：全部写入，否则 markSaved 之后其余维度会被跳过
                    serverLevel.m_7654_().m_129785_().forEach(DreamSakuraHealthSavedData::persistData);
                }
            }
        }
    }
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // 设置以服务端玩家的存档为准
            PlayerConfigData.clear(serverPlayer.m_20148_());
            PlayerConfigData.get(serverPlayer);
            // Runs as a task queued on the server instead of inline, after the config has been
            // refreshed just above.
            serverPlayer.m_20194_().execute(() -> {
                Level currentLevel = serverPlayer.m_9236_();
                if (currentLevel instanceof ServerLevel serverLevel) {
                    loadToManager(serverLevel);
                }
                // Sync runs even when the level is not a ServerLevel and nothing was loaded.
                DreamSakuraHealthManager.syncHealthToClient(serverPlayer);
            });
        }
    }
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            DreamSakuraHealthManager.syncHealthToClient(serverPlayer);
        }
    }
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // With nothing pending, no level is rewritten on shutdown.
        if (!DreamSakuraHealthManager.needsSave()) {
            return;
        }
        // Walks every level so each level's store gets the same export.
        event.getServer().m_129785_().forEach(DreamSakuraHealthSavedData::persistData);
    }
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Each server level that loads imports its own store; client levels are ignored.
            loadToManager(serverLevel);
        }
    }
    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            if (DreamSakuraHealthManager.needsSave()) {
                // Saving any one level writes all levels, for the same reason given in the logout
                // handler.
                serverLevel.m_7654_().m_129785_().forEach(DreamSakuraHealthSavedData::persistData);
            }
        }
    }
    public static void forceSave(ServerLevel level) {
        // Skips the needsSave check, so it writes even when nothing changed.
        persistData(level);
    }
    public static int getSavedRecordCount(ServerLevel level) {
        // Counts only this level's store, which changes only through load, persistData or
        // clearAllSavedData.
        return get(level).healthRecordsNBT.size();
    }
    public static void clearAllSavedData(ServerLevel level) {
        DreamSakuraHealthSavedData store = get(level);
        // Clears this level's store and leaves the manager alone, so the next persistData fills it
        // again from the manager.
        store.healthRecordsNBT.clear();
        store.m_77762_();
    }
}
