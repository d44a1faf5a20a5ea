/*
 * Runs one lifecycle check over the three Miku effect managers. Each is described as a Manager
 * record of method references, plus the tag and start-time key it keeps in an entity's persistent
 * data. For each manager a pig gets a 30-second effect, which is made to expire by rewriting its
 * start time and clearing the cache. A second pig gets time 0, which must last until deactivate.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

class MikuManagersTest {
    /**
     * tag names the compound in persistent data, and startKey names the long inside it that holds
     * the start time; the test overwrites that long directly.
     */
    private record Manager(String tag, String startKey, BiConsumer<Entity, Integer> activate, Consumer<Entity> deactivate,
                           Predicate<Entity> shouldRender, ToIntFunction<Entity> remaining, Consumer<java.util.UUID> clearCache) {
    }

    /**
     * The keys must match each manager's own storage; the CioraSt manager uses the bare key
     * StartTime.
     */
    private static final Manager[] MANAGERS = {
            new Manager("dream_sakura_miku", "MikuStartTime", MikuManager::activate, MikuManager::deactivate,
                    MikuManager::shouldRender, MikuManager::getRemainingTime, MikuManager::clearCache),
            new Manager("dream_sakura_miku_supreme", "MikuSupremeStartTime", MikuSupremeManager::activate, MikuSupremeManager::deactivate,
                    MikuSupremeManager::shouldRender, MikuSupremeManager::getRemainingTime, MikuSupremeManager::clearCache),
            new Manager("dream_sakura_miku_supreme_ciorast", "StartTime", MikuSupremeCioraStManager::activate, MikuSupremeCioraStManager::deactivate,
                    MikuSupremeCioraStManager::shouldRender, MikuSupremeCioraStManager::getRemainingTime, MikuSupremeCioraStManager::clearCache),
    };

    @Test
    void effectsSwitchOnExpireAndSwitchOff() {
        ServerLevel level = TestGame.start("MikuUser", false).level();
        for (Manager manager : MANAGERS) {
            Entity timed = EntityType.PIG.m_20615_(level);
            manager.activate().accept(timed, 30);
            assertTrue(manager.shouldRender().test(timed), manager.tag());
            // At least 29 rather than exactly 30, since a second boundary may pass between
            // activate and this read.
            assertTrue(manager.remaining().applyAsInt(timed) >= 29, manager.tag());

            // the world is saved and read again a minute later: the effect has run out
            timed.getPersistentData().m_128469_(manager.tag()).m_128356_(manager.startKey(), System.currentTimeMillis() - 60_000);
            // Clearing the cached entry for the UUID makes the next check read the rewritten start
            // time.
            manager.clearCache().accept(timed.m_20148_());
            assertFalse(manager.shouldRender().test(timed), manager.tag());
            // Sixty seconds past a 30-second effect reports 0, not a negative count.
            assertEquals(0, manager.remaining().applyAsInt(timed), manager.tag());

            Entity forever = EntityType.PIG.m_20615_(level);
            // Duration 0 is expected to mean no expiry: the effect still renders until deactivate
            // removes it.
            manager.activate().accept(forever, 0);
            assertTrue(manager.shouldRender().test(forever), manager.tag());
            manager.deactivate().accept(forever);
            assertFalse(manager.shouldRender().test(forever), manager.tag());
        }
    }
}
