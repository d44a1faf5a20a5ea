// Stand-in for Forge's mod loader and Minecraft's main, in a development run (run/ is the game directory): finds the
// @Mod class and the @Mod.EventBusSubscriber classes as Forge does, constructs the mod with its
// FMLJavaModLoadingContext, posts the registry and lifecycle events in Forge's order (client and integrated server in
// one JVM, as in single player), starts a world with one logged-in player, and reads that player's chat commands from
// standard input, printing what the game would show the player.
package net.minecraftforge.fml.loading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import top.theillusivec4.curios.api.CuriosApi;

public class DevLauncher {
    private static IEventBus modEventBus;
    private static Object modInstance;
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    /** A running world: the integrated server and its one player, with the client's copy of that player. */
    public record Game(MinecraftServer server, ServerPlayer player, LocalPlayer localPlayer) {
        public ServerLevel level() {
            return server.m_129783_();
        }

        /**
         * The server tick runs inside the client tick on one thread, where the game runs the
         * integrated server on a thread of its own.
         */
        public void tick() {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            server.tick();
            syncToClient();
            Minecraft.m_91087_().f_91073_.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }

        /** What the server sends the local client each tick: its player's abilities, synced attributes and worn curios. */
        public void syncToClient() {
            // State is copied straight across on every tick, where the game sends it to the client
            // in packets.
            player.syncableAttributes().forEach(attribute -> localPlayer.m_21051_(attribute.m_22099_()).m_22100_(attribute.m_22115_()));
            localPlayer.m_150110_().f_35935_ = player.m_150110_().f_35935_;
            localPlayer.m_150110_().f_35936_ = player.m_150110_().f_35936_;
            localPlayer.m_150110_().f_35937_ = player.m_150110_().f_35937_;
            CuriosApi.getCuriosInventory(player).resolve().ifPresent(serverCurios -> CuriosApi.getCuriosInventory(localPlayer).resolve()
                    .ifPresent(clientCurios -> serverCurios.getCurios().forEach((id, handler) -> {
                        for (int i = 0; i < handler.getSlots(); i++) {
                            ItemStack stack = handler.getStacks().getStackInSlot(i);
                            if (!ItemStack.m_41728_(stack, clientCurios.getCurios().get(id).getStacks().getStackInSlot(i))) {
                                clientCurios.setEquippedCurio(id, i, stack.m_41777_());
                            }
                        }
                    })));
        }

        /** Draws one frame as the game does: the entities in view with their layers, the level stages, the HUD overlays and
         *  the open screen; returns the buffers the frame filled. */
        public MultiBufferSource.BufferSource renderFrame(float partialTick) {
            Minecraft mc = Minecraft.m_91087_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
            Camera camera = mc.m_91290_().f_114358_;
            camera.setup(mc.f_91073_, localPlayer, !mc.f_91066_.m_92176_().m_90612_(), false, partialTick);
            PoseStack pose = new PoseStack();
            MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
            // Every entity the client level lists is drawn, at one fixed light value and with no
            // frustum culling, unlike the game's level renderer.
            for (Entity entity : mc.f_91073_.m_104735_()) {
                mc.m_91290_().m_114384_(entity, entity.m_20185_() - camera.m_90583_().m_7096_(), entity.m_20186_() - camera.m_90583_().m_7098_(),
                        entity.m_20189_() - camera.m_90583_().m_7094_(), 0.0F, partialTick, pose, buffers, 0xF000F0);
            }
            // Only these two of the game's level stages are posted.
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, partialTick));
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, partialTick));
            GuiGraphics graphics = new GuiGraphics(mc);
            mc.f_91065_.leftHeight = mc.f_91065_.rightHeight = 39; // as ForgeGui starts each frame's HUD
            // Only the events are posted for each vanilla overlay; nothing draws the overlays
            // themselves, and overlays registered by mods are not included.
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay.type()))) {
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay.type()));
                }
            }
            // Only ScreenEvent.Render.Post is posted, with the mouse fixed at 0,0; the game also
            // posts Render.Pre and passes the real mouse position.
            if (mc.f_91080_ != null) {
                mc.f_91080_.m_88315_(graphics, 0, 0, partialTick);
                MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(mc.f_91080_, graphics, 0, 0, partialTick));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
            return buffers;
        }

        public int command(String line) {
            return server.m_129892_().m_230957_(player.m_20203_(), line);
        }

        public void logout() {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            savePlayerData(server, player);
            server.m_6846_().remove(player);
            player.m_146870_();
            LocalConnection.connect(null);
        }

        /**
         * No LevelEvent.Unload or ServerStoppedEvent is posted, unlike the game's shutdown.
         */
        public void stop() {
            MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
            for (ServerLevel level : server.m_129785_()) {
                MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(level));
            }
            server.saveAll();
        }
    }

    /** Loads the mod once, as Forge does at game start. */
    public static synchronized void loadMods() {
        if (modEventBus != null) return;
        Bootstrap.m_135870_();
        // The side is fixed to CLIENT, so subscribers listed only for DEDICATED_SERVER are never
        // registered.
        FMLEnvironment.dist = Dist.CLIENT;
        Minecraft.m_91087_().f_91069_ = FMLPaths.GAMEDIR.get().toFile();
        List<Class<?>> classes = scanModClasses();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class found"));
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        modEventBus = context.getModEventBus();
        try {
            Constructor<?> constructor = Arrays.stream(modClass.getConstructors())
                    .filter(c -> c.getParameterCount() == 1 && c.getParameterTypes()[0] == FMLJavaModLoadingContext.class)
                    .findFirst().orElse(null);
            modInstance = constructor != null ? constructor.newInstance(context) : modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // The subscriber's modid is not checked against the mod's id, as Forge checks it.
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS).register(type);
        }
        // RegisterEvent goes out for these five registries only; Forge posts one for each
        // registry.
        List<IForgeRegistry<?>> registries = List.of(ForgeRegistries.SOUND_EVENTS, ForgeRegistries.ITEMS,
                ForgeRegistries.ENTITY_TYPES, ForgeRegistries.ATTRIBUTES, ForgeRegistries.RECIPE_SERIALIZERS);
        registries.forEach(registry -> modEventBus.post(new RegisterEvent(registry)));
        // EntityAttributeCreationEvent is not posted here, though Forge posts it too.
        modEventBus.post(new EntityAttributeModificationEvent());
        modEventBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modEventBus.post(common);
        common.runEnqueuedWork();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        modEventBus.post(client);
        // No InterModEnqueueEvent, InterModProcessEvent or FMLLoadCompleteEvent follows, as each
        // would in Forge.
        client.runEnqueuedWork();
        List<PreparableReloadListener> listeners = new ArrayList<>();
        modEventBus.post(new RegisterClientReloadListenersEvent(listeners));
        ResourceManager resources = new ResourceManager();
        modEventBus.post(new RegisterShadersEvent(resources, new ArrayList<>()));
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        dispatcher.createRenderers();
        modEventBus.post(new EntityRenderersEvent.RegisterRenderers());
        modEventBus.post(new EntityRenderersEvent.AddLayers(dispatcher.getSkinMap()));
        listeners.forEach(listener -> {
            if (listener instanceof ResourceManagerReloadListener reload) reload.m_6213_(resources);
        });
    }

    /**
     * Classes are found by walking the folder above META-INF/mods.toml on the class path and are
     * loaded without being initialized, instead of through Forge's scan of the mod file.
     */
    private static List<Class<?>> scanModClasses() {
        URL marker = DevLauncher.class.getClassLoader().getResource("META-INF/mods.toml");
        if (marker == null || !"file".equals(marker.getProtocol())) throw new IllegalStateException("No mods.toml on the class path");
        try {
            Path root = Path.of(marker.toURI()).getParent().getParent();
            List<String> mixinPackages = new ArrayList<>();
            try (Stream<Path> files = Files.list(root)) {
                for (Path config : files.filter(p -> p.getFileName().toString().endsWith(".mixins.json")).toList()) {
                    JsonObject json = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
                    mixinPackages.add(json.get("package").getAsString() + ".");
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    if (mixinPackages.stream().anyMatch(name::startsWith)) continue;
                    classes.add(Class.forName(name, false, DevLauncher.class.getClassLoader()));
                }
            }
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not scan the mod's classes", e);
        }
    }

    /** Starts a world in the given folder and logs one player in, as a single-player game does. */
    public static Game startWorld(Path worldFolder, String playerName, boolean operator) {
        loadMods();
        // No ServerAboutToStartEvent, ServerStartingEvent or ServerStartedEvent is posted here,
        // unlike a real server start.
        MinecraftServer server = new MinecraftServer(worldFolder);
        PacketDistributor.server = server;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        return login(server, playerName, operator);
    }

    /** Logs a player into a running server, with the client's copy of the world and of that player. */
    public static Game login(MinecraftServer server, String playerName, boolean operator) {
        // The UUID is the offline one derived from the name, the scheme vanilla uses for offline
        // players; a real single-player login takes it from the account.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)), playerName);
        server.m_129927_().m_10991_(profile);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        loadPlayerData(server, player);
        LocalConnection.connect(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(server.m_206579_(), server.m_129783_());
        LocalPlayer localPlayer = new LocalPlayer(mc.f_91073_, profile);
        localPlayer.m_20234_(player.m_19879_());
        mc.f_91073_.m_7967_(localPlayer);
        mc.f_91074_ = localPlayer;
        mc.player = localPlayer;
        mc.m_91403_().addPlayerInfo(new PlayerInfo(profile));
        server.m_6846_().add(player);
        if (operator) server.m_6846_().m_5749_(profile);
        server.m_129783_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        return new Game(server, player, localPlayer);
    }

    /** The player's saved data, world/playerdata/<uuid>.dat (as SNBT text), as the player list keeps it: Forge's
     *  persistent data and the worn curios. */
    private static Path playerDataFile(MinecraftServer server, ServerPlayer player) {
        return server.getWorldFolder().resolve("playerdata").resolve(player.m_20148_() + ".dat");
    }

    private static void savePlayerData(MinecraftServer server, ServerPlayer player) {
        try {
            Files.createDirectories(playerDataFile(server, player).getParent());
            // Only ForgeData and Curios are kept, as text; the game writes the whole player as
            // compressed NBT.
            CompoundTag data = new CompoundTag();
            data.m_128365_("ForgeData", player.getPersistentData());
            CuriosApi.getCuriosInventory(player).resolve().ifPresent(curios -> data.m_128365_("Curios", curios.writeTag()));
            Files.writeString(playerDataFile(server, player), data.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save player data", e);
        }
    }

    private static void loadPlayerData(MinecraftServer server, ServerPlayer player) {
        Path file = playerDataFile(server, player);
        if (!Files.isRegularFile(file)) return;
        try {
            CompoundTag saved = TagParser.m_129359_(Files.readString(file, StandardCharsets.UTF_8));
            CompoundTag forgeData = saved.m_128469_("ForgeData");
            forgeData.m_128431_().forEach(key -> player.getPersistentData().m_128365_(key, forgeData.m_128423_(key)));
            CuriosApi.getCuriosInventory(player).resolve().ifPresent(curios -> curios.readTag(saved.m_128469_("Curios")));
        } catch (IOException | CommandSyntaxException e) {
            throw new IllegalStateException("Could not read player data " + file, e);
        }
    }

    public static void main(String[] args) throws IOException {
        List<String> options = Arrays.asList(args);
        boolean operator = options.contains("--op");
        int nameAt = options.indexOf("--name");
        String name = nameAt >= 0 && nameAt + 1 < args.length ? args[nameAt + 1] : "Dev";
        PrintStream out = System.out;
        Game game = startWorld(FMLPaths.GAMEDIR.get().resolve("saves").resolve("world"), name, operator);
        out.println("World started; " + name + " is logged in" + (operator ? " as an operator" : "")
                + ". Type /commands, !op or !deop to change operator status, !wear to wear the Dream Finale, !quit to leave.");
        String shownName = game.player().m_5446_().getString();
        out.println("[name] " + shownName);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("!quit")) break;
            if (line.equals("!op")) game.server().m_6846_().m_5749_(game.player().m_36316_());
            else if (line.equals("!deop")) game.server().m_6846_().m_5750_(game.player().m_36316_());
            else if (line.equals("!wear")) CuriosApi.getCuriosInventory(game.player()).resolve().orElseThrow().setEquippedCurio("halo", 0,
                    new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("dream_sakura", "dream_finale"))));
            else if (line.startsWith("/")) game.command(line);
            else if (!line.isEmpty()) out.println("Unknown input; commands start with /");
            // One tick runs per input line, where the game ticks twenty times a second whatever
            // the player does.
            game.tick();
            game.player().shown.forEach(message -> out.println("> " + message));
            game.player().shown.clear();
            String now = game.player().m_5446_().getString();
            if (!now.equals(shownName)) out.println("[name] " + (shownName = now));
        }
        game.logout();
        game.stop();
        out.println("World saved; bye.");
    }
}
