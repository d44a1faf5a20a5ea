/*
 * Mod entry point. The constructor registers the item, sound, recipe serializer and attribute
 * registries on the mod event bus, puts this object on the Forge bus, runs the other modules'
 * register calls and adds three lifecycle listeners. Common setup loads DreamFinaleConfig and
 * creates the skins folder. Client setup registers the SadFantasy post effect, and the reload
 * event adds the post-processing shader manager to resource reloading.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.attributes.RegistryAttribute;
import com.core.dream_sakura.client.render.shader.screen.post.PostEffectHandler;
import com.core.dream_sakura.client.render.shader.screen.post.PostProcessingShaders;
import com.core.dream_sakura.client.render.shader.screen.post.custom.SadFantasyPostEffect;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.listener.CuriosProtectionEventHandler;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.recipes.RegistryRecipe;
import com.core.dream_sakura.sounds.RegistrySound;

import java.nio.file.Files;
import java.nio.file.Path;

import net.eca.api.EcaAPI;
import net.minecraft.SharedConstants;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(dream_sakura.MODID)
@Mod.EventBusSubscriber(modid = dream_sakura.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class dream_sakura {
    public static final String MODID = "dream_sakura";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    /**
     * Forge builds this once during mod loading; the registries must be attached to the mod bus
     * here, before registry events fire, or their entries are never added.
     */
    public dream_sakura(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // 1. 注册物品及其他事物
        RegistryItem.ITEMS.register(modEventBus);
        RegistrySound.SOUNDS.register(modEventBus);
        RegistryRecipe.RECIPE_SERIALIZERS.register(modEventBus);
        RegistryAttribute.ATTRIBUTES.register(modEventBus);

        MinecraftForge.EVENT_BUS.register(this);
        CuriosProtectionEventHandler.register();
        PacketHandler.register();
        DreamSakuraConfig.register(context);

        // 2. 注册其他内容
        EcaAPI.addProtectedPackage("com.core.dream_sakura.");
        modEventBus.addListener(this::setup);
        modEventBus.addListener(this::clientSetup);
        modEventBus.addListener(this::registerReloadListeners);
    }

    // 设置事件
    private void setup(final FMLCommonSetupEvent event) {
        // enqueueWork defers the lambda to the main thread after parallel setup, so config init
        // and folder creation run in order and not alongside other mods' setup.
        event.enqueueWork(() -> {
            DreamFinaleConfig.init();
            createHuanpiDirectories();
        });
    }

    // 后处理效果注册
    private void clientSetup(FMLClientSetupEvent event) {
        // 注册Sad Fantasy后处理效果
        PostEffectHandler.registerEffect(new SadFantasyPostEffect());
    }

    // 资源重载
    private void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // 注册着色器管理器
        event.registerReloadListener(PostProcessingShaders.INSTANCE);
    }

    // 创建皮肤文件夹
    private void createHuanpiDirectories() {
        try {
            Path gameDir = FMLPaths.GAMEDIR.get();
            boolean isDevEnvironment = !FMLLoader.isProduction();
            Path skinsDir;

            // Dev runs put the folder directly under the game directory; production runs nest it
            // under versions/<name>/, with the name taken from
            // SharedConstants.m_183709_().m_132492_().
            if (isDevEnvironment) {
                skinsDir = gameDir.resolve("dream_sakura/skins");
            } else {
                String versionName = SharedConstants.m_183709_().m_132492_();
                skinsDir = gameDir.resolve("versions/" + versionName + "/dream_sakura/skins");
            }

            // createDirectories also creates missing parents and does not fail if the folder
            // already exists, so repeated launches reach the log line.
            Files.createDirectories(skinsDir);
            LOGGER.info("换皮文件夹创建完成: {}", skinsDir.toAbsolutePath());

        } catch (Exception e) {
            // Any failure is only logged and not rethrown, so setup carries on without the folder.
            LOGGER.error("创建换皮文件夹失败: {}", e.getMessage(), e);
        }
    }
}
