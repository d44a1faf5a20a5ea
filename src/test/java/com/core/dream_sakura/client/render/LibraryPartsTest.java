/*
 * Tests small client helpers on their own. It covers the deferred render task queue and
 * CosmicBakeModelNeo's pending item list, the timed phases of DreamFinaleNameAnimation, and
 * CustomLoopingSound's starting position and looping flag. The task queue and the pending item
 * list are static, and the test shows each one drains when executed, so a second pass draws
 * nothing.
 */
package com.core.dream_sakura.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.client.render.deferred.CosmicBakeModelNeo;
import com.core.dream_sakura.client.render.deferred.DeferredRenderManager;
import com.core.dream_sakura.sounds.CustomLoopingSound;
import com.core.dream_sakura.util.DreamFinaleNameAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class LibraryPartsTest {
    @Test
    void deferredTasksAndItemsRunOnce() {
        TestGame.boot();
        AtomicInteger runs = new AtomicInteger();
        DeferredRenderManager.addRenderTask(pose -> runs.incrementAndGet());
        DeferredRenderManager.executeAllTasks(1.0F, new PoseStack());
        DeferredRenderManager.executeAllTasks(1.0F, new PoseStack());
        // A count of 1 after two executes shows that executeAllTasks empties the queue as it runs.
        assertEquals(1, runs.get());

        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        CosmicBakeModelNeo model = new CosmicBakeModelNeo();
        model.collectData(new ItemStack(Items.DIAMOND), ItemDisplayContext.GUI, false, new PoseStack(), buffers, 0xF000F0, 0, ItemTransforms.f_111786_);
        model.collectData(ItemStack.f_41583_, ItemDisplayContext.GUI, false, new PoseStack(), buffers, 0xF000F0, 0, ItemTransforms.f_111786_);
        CosmicBakeModelNeo.renderAllPendingItems(1.0F, new PoseStack());
        CosmicBakeModelNeo.renderAllPendingItems(1.0F, new PoseStack());
        // Four vertices make one quad, so only the diamond was drawn. The empty stack added
        // nothing, and the second render found the list empty.
        assertEquals(4, buffers.vertexCount(ItemBlockRenderTypes.m_109279_(new ItemStack(Items.DIAMOND), false)), "one item drawn, once");
    }

    @Test
    void theNameAnimationPlaysItsPhases() {
        String name = "——Dream・Finale——";
        // A name other than the Finale's passes through unchanged, here at time 100.
        assertEquals("Plain", DreamFinaleNameAnimation.getAnimatedName("Plain", 100));
        assertEquals(name, DreamFinaleNameAnimation.getAnimatedName(name, -1));
        // Times at or below 0 show the name as it is. The later checks step through the phases in
        // time order and end on the plain name again at 900 and 1132.
        assertEquals(name, DreamFinaleNameAnimation.getAnimatedName(name, 0));
        assertTrue(DreamFinaleNameAnimation.getAnimatedName(name, 40).startsWith("§k—§r§k—§r"));
        assertTrue(DreamFinaleNameAnimation.getAnimatedName(name, 250).endsWith("|"));
        assertEquals("_", DreamFinaleNameAnimation.getAnimatedName(name, 280));
        assertEquals("「若 梦 一 场」", DreamFinaleNameAnimation.getAnimatedName(name, 600));
        assertEquals(name, DreamFinaleNameAnimation.getAnimatedName(name, 900));
        assertEquals(name, DreamFinaleNameAnimation.getAnimatedName(name, 1132));
    }

    @Test
    void aLoopingSoundStartsAtItsPlayer() {
        DevLauncher.Game game = TestGame.start("Listener", false);
        game.localPlayer().m_6034_(4.0, 70.0, -2.0);
        CustomLoopingSound sound = new CustomLoopingSound(game.localPlayer(), new SoundEvent(new ResourceLocation("dream_sakura", "halo")), SoundSource.PLAYERS, true);
        // The sound starts at the local player's position, here 4.0 and 70.0, which was set before
        // the sound was constructed.
        assertEquals(4.0, sound.m_7772_());
        assertEquals(70.0, sound.m_7780_());
        assertTrue(sound.m_7775_());
        // The last constructor argument decides the flag checked here: true in the sound above and
        // false in this one.
        assertFalse(new CustomLoopingSound(game.localPlayer(), new SoundEvent(new ResourceLocation("dream_sakura", "halo")), SoundSource.PLAYERS, false).m_7775_());
    }
}
