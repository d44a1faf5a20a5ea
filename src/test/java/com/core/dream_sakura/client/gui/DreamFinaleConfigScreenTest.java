/*
 * Drives the Dream Finale config screen the way a player would: pressing the config key, clicking
 * fields found by label, typing, pressing Enter or Escape, and scrolling. The checks follow each
 * value from the field to the client config, then to the server through the update packet, and
 * back again after a fresh login. They also cover deleting without Enter under a comma-decimal
 * locale.
 */
package com.core.dream_sakura.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.skill.SkillBinding;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DreamFinaleConfigScreenTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    private static void pressConfigKey(DevLauncher.Game game) {
        // The tick between press and release is where the key press is handled. Without it there
        // would be no screen to check.
        SkillBinding.getDreamFinaleConfigKey().press(true);
        game.tick();
        SkillBinding.getDreamFinaleConfigKey().press(false);
    }

    private static AbstractWidget widget(Screen screen, String label) {
        // The first widget whose message text equals the label wins. orElseThrow fails the test
        // when no widget carries that label.
        return screen.m_6702_().stream().map(w -> (AbstractWidget) w)
                .filter(w -> w.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    private static void click(Screen screen, AbstractWidget field) {
        // The click lands 4 pixels inside the right edge, at half height. For example, a field at
        // x 100 that is 200 wide is clicked at x 296.
        screen.m_6375_(field.m_252754_() + field.m_5711_() - 4, field.m_252907_() + field.m_93694_() / 2.0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    /** The player clicks the field, clears it, types the text (a frame is drawn after each key) and presses Enter. */
    private static void type(Screen screen, AbstractWidget field, String text) {
        click(screen, field);
        // Thirty-two backspaces clear any value up to 32 characters before typing starts.
        for (int i = 0; i < 32; i++) screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) {
            screen.m_5534_(c, 0);
            screen.m_88315_(new GuiGraphics(MC), 0, 0, 0);
        }
        screen.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
    }

    @Test
    void theKeyOpensTheScreenOnlyForAWearerAndTypedSettingsReachTheServerAndStay() {
        DevLauncher.Game game = TestGame.start("Tinkerer", false);
        pressConfigKey(game);
        assertNull(MC.f_91080_, "not worn: no screen");

        TestGame.wearFinale(game);
        game.tick();
        pressConfigKey(game);
        Screen screen = assertInstanceOf(DreamFinaleConfigScreen.class, MC.f_91080_);

        type(screen, widget(screen, "Arrow count"), "7");
        assertEquals(7, DreamFinaleConfig.getBowArrowCount(game.localPlayer()));
        assertEquals(7, DreamFinaleConfig.getBowArrowCount(game.player()), "the server got ConfigUpdatePacket");

        type(screen, widget(screen, "Homing range"), "x");
        assertEquals(1, DreamFinaleConfig.getBowHomingRange(game.player()), "an empty number falls to its minimum, letters are not typed");

        type(screen, widget(screen, "Nickname"), "Blossom");
        assertEquals("[Dream Finale] Blossom", game.player().m_5446_().getString(), "the rename request reached the server");
        assertEquals(List.of("Blossom"), PlayerConfigData.get(game.localPlayer()).renameHistory, "no partial name was sent");

        game.logout();
        // Clearing the server's stored data for this player before logging in again means both
        // reads below must come from what was saved.
        PlayerConfigData.clear(game.player().m_20148_());
        DevLauncher.Game again = DevLauncher.login(game.server(), "Tinkerer", false);
        assertEquals(7, DreamFinaleConfig.getBowArrowCount(again.localPlayer()), "the client's first read sees what was saved");
        assertEquals(7, DreamFinaleConfig.getBowArrowCount(again.player()));
    }

    @Test
    void aDeletionWithoutEnterIsSavedWhenTheScreenScrollsOrClosesAtOnceInADecimalCommaLocale() {
        Locale locale = Locale.getDefault();
        // The German locale formats decimals with a comma. The JVM-wide default is restored in
        // finally so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            DevLauncher.Game game = TestGame.start("Eraser", false);
            TestGame.wearFinale(game);
            game.tick();
            DreamFinaleConfig.setBowArrowCount(game.localPlayer(), 25);
            DreamFinaleConfig.setFlySpeed(game.localPlayer(), 2.5);
            MC.m_91152_(null);
            pressConfigKey(game);
            Screen screen = MC.f_91080_;
            click(screen, widget(screen, "Arrow count"));
            screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled(screen, 10, 10, -1.0));
            // Worked numbers: 25 with one backspace leaves "2", and the scroll alone, with no
            // Enter, stores 2.
            assertEquals(2, DreamFinaleConfig.getBowArrowCount(game.localPlayer()), "the scroll rebuilt the fields");

            click(screen, widget(screen, "Flight speed"));
            screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
            screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
            assertNull(MC.f_91080_);
            // Likewise, 2.5 becomes "2." after one backspace and is stored as 2.0 when Escape
            // closes the screen.
            assertEquals(2.0, DreamFinaleConfig.getFlySpeed(game.localPlayer()), "\"2.\" is saved as the screen closes");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void theWheelScrollsTheScreen() {
        DevLauncher.Game game = TestGame.start("Scroller", false);
        TestGame.wearFinale(game);
        game.tick();
        pressConfigKey(game);
        Screen screen = MC.f_91080_;
        int before = widget(screen, "Arrow count").m_252907_();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.MouseScrolled(screen, 10, 10, -2.0));
        // The widget is looked up again on the current screen because scrolling rebuilds the
        // fields. A smaller y means the widget moved up.
        assertEquals(true, widget(MC.f_91080_, "Arrow count").m_252907_() < before);
    }
}
