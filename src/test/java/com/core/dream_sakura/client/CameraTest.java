/*
 * Checks that both the server and the client player carry the mod's scale attribute. It also
 * checks that the third-person camera distance grows with that scale and grows again for a flying
 * Finale wearer.
 */
package com.core.dream_sakura.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.attributes.RegistryAttribute;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class CameraTest {
    /**
     * Builds a fresh detached Camera for the local player and returns the z difference between
     * player and camera. The measure therefore counts only how far the camera is pushed back along
     * z.
     */
    private static double distanceBehind(DevLauncher.Game game) {
        Camera camera = new Camera();
        camera.setup(game.localPlayer().m_9236_(), game.localPlayer(), true, false, 1.0F);
        return game.localPlayer().m_20189_() - camera.m_90583_().f_82481_();
    }

    @Test
    void playersCarryTheScaleAndAFlyingWearersCameraSitsFartherBack() {
        DevLauncher.Game game = TestGame.start("Flyer", false);
        AttributeInstance scale = game.player().m_21051_(RegistryAttribute.SCALE.get());
        assertNotNull(scale);
        assertNotNull(game.localPlayer().m_21051_(RegistryAttribute.SCALE.get()));
        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        scale.m_22100_(3.0);
        game.tick();
        try {
            assertEquals(4.0, distanceBehind(game), 1e-9);
            TestGame.wearFinale(game);
            game.player().m_150110_().f_35935_ = true;
            game.tick();
            // Worked numbers: with 3.0 written to the scale attribute the camera sits 4.0 back.
            // Wearing the Finale with this ability flag set triples that to 12.0.
            assertEquals(12.0, distanceBehind(game), 1e-9);
        } finally {
            // The client options are shared by every test in the run, so the camera type is
            // restored even when an assertion fails.
            Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
    }
}
