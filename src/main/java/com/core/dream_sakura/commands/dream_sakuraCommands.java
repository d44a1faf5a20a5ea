/*
 * Registers a "/dream_sakura" command tree with four groups of subcommands: one changes a player's
 * skin to another profile's textures or restores it, one sets or clears a custom nickname, one
 * sets or clears a bracketed coloured title, and the rest switch three timed visual effects on
 * entities. The nickname, the skin target name and the title live in the player's persistent data,
 * and the nickname and skin target are also mirrored into PlayerConfigData. The NameFormat and
 * TabListNameFormat handlers read those keys back whenever a display name is refreshed, and the
 * nickname wins over the skin name. A skin change rewrites the textures property of the
 * server-side GameProfile, then refresh() resends player info and entity data, and a
 * PacketSyncHuanpi carries the skin details to the owner's client.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeCioraStManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketSyncHuanpi;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public class dream_sakuraCommands {

    /**
     * Builds every branch onto one shared root builder and registers it once at the end, so every
     * subcommand inherits the root's requires check.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The predicate gates the entire tree. A source passes through the m_6761_(4) check, or
        // else m_230896_ must give a player for whom hasDreamFinale is true. When m_230896_ yields
        // null, only the first check can admit the source.
        LiteralArgumentBuilder<CommandSourceStack> baseCommand = Commands.m_82127_("dream_sakura")
                .requires(source -> {
                    // OP 权限直接通过
                    if (source.m_6761_(4)) return true;

                    // 持有 Dream Finale 的玩家也可以使用
                    ServerPlayer player = source.m_230896_();
                    return player != null && DreamFinaleEventHandler.hasDreamFinale(player);
                });



        // "Makeover <id>" passes a single word or a quoted string to performHuanpi. "Makeover
        // restore" calls performRestore, which undoes it.
        baseCommand.then(Commands.m_82127_("Makeover")
                .then(Commands.m_82129_("id", StringArgumentType.string())
                        .executes(ctx -> performHuanpi(ctx.getSource(), StringArgumentType.getString(ctx, "id")))
                )
                .then(Commands.m_82127_("restore")
                        .executes(ctx -> performRestore(ctx.getSource()))
                )
        );

        // Both Rename branches change only the executing player's own data, then refresh the chat
        // and tab names so the change shows at once.
        baseCommand.then(Commands.m_82127_("Rename")
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> {
                            // p is the player resolved from the source via m_81375_. Every later
                            // step in this branch writes to that player's data.
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // The tag is removed and customNickname is blanked before saving. Even
                            // if cfg.save writes the key back, an empty value is ignored by
                            // onPlayerNameFormat and onTabListName, which then fall through to the
                            // skin name.
                            p.getPersistentData().m_128473_("CustomNickname");
                            PlayerConfigData cfg = PlayerConfigData.get(p);
                            cfg.customNickname = "";
                            cfg.save(p.getPersistentData());

                            // Both refreshes are needed: refreshDisplayName re-fires NameFormat
                            // and refreshTabListName re-fires TabListNameFormat. Without them the
                            // old name stays visible until something else refreshes it.
                            p.refreshDisplayName();
                            p.refreshTabListName();

                            ctx.getSource().m_288197_(() -> Component.m_237113_("§a名字已还原"), true);
                            return 1;
                        })
                )
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // greedyString takes the rest of the input, spaces included, so
                            // "Rename My Name" stores "My Name".
                            String name = StringArgumentType.getString(ctx, "name");

                            // The limit counts Java chars, so 16 CJK characters pass and 17 fail.
                            // A "§a" colour code costs two of the sixteen.
                            if (name.length() > 16) {
                                ctx.getSource().m_81352_(Component.m_237113_("§c名字太长了，最多16个字！"));
                                return 0;
                            }

                            // 1. 保存数据 (持久化)
                            p.getPersistentData().m_128359_("CustomNickname", name);
                            // Keeps PlayerConfigData in step with the raw NBT key, which is the
                            // one the name handlers read.
                            PlayerConfigData cfg = PlayerConfigData.get(p);
                            cfg.customNickname = name;
                            cfg.save(p.getPersistentData());

                            // 2. 刷新显示名和 Tab 列表名
                            p.refreshDisplayName();
                            p.refreshTabListName();

                            ctx.getSource().m_288197_(() -> Component.m_237113_("§a你的名字已更改为: " + name), true);
                            return 1;
                        })
                )
        );

        // The Title group offers "clear", "<text> [color]" and "refresh". Only the "<text>" branch
        // writes a new title, through saveTitle.
        baseCommand.then(Commands.m_82127_("Title")
                // 1. 清除称号
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // A player whose m_20148_ equals this fixed UUID can never clear a
                            // title, and saveTitle applies the same check, so that player can't
                            // set one either.
                            UUID tianlaiUUID = UUID.fromString("85f1b302-9b3b-4a55-a4d2-cfffec87061a");

                            // 1. 该 UUID 的玩家不允许清除称号
                            if (p.m_20148_().equals(tianlaiUUID)) {
                                ctx.getSource().m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful"));
                                return 0;
                            }

                            // 1.5 魂爆封锁：持有 Dream Sakura 力量的人不许隐藏！
                            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(p);
                            // Any positive value from getDreamSakuraHealth blocks clearing. Zero
                            // or a negative value lets it proceed.
                            if (dreamHealth > 0) {
                                ctx.getSource().m_81352_(Component.m_237115_("command.dream_sakura.title.blocked_by_health"));
                                return 0;
                            }

                            // 2. 删除所有持久化数据
                            p.getPersistentData().m_128473_("CustomTitle");
                            p.getPersistentData().m_128473_("CustomTitleColor");

                            // 3. 刷新显示（触发 NameFormat）
                            p.refreshDisplayName();

                            ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.title.cleared"), true);
                            return 1;
                        })
                )

                // 2. 带参数的处理逻辑（text 和 color）
                .then(Commands.m_82129_("text", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // 添加空字符串建议
                            builder.suggest("\"\"", Component.m_237115_("command.dream_sakura.title.suggest"));
                            // Offering a literal "" lets a player submit an empty title. saveTitle
                            // then stores "[" + "" + "]", which is "[]", because an empty text has
                            // no "trans:" prefix.
                            return builder.buildFuture();
                        })
                        // 默认颜色：蓝色
                        .executes(ctx -> saveTitle(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "text"), "blue", ctx.getSource()))
                        // 指定颜色：蓝色、红色等（带预设）
                        .then(Commands.m_82129_("color", StringArgumentType.string())
                                .suggests((context, builder) -> {
                                    // These names are only hints. saveTitle accepts any color for
                                    // which TextColor.m_131268_ returns non-null.
                                    builder.suggest("white");
                                    builder.suggest("red");
                                    builder.suggest("blue");
                                    builder.suggest("gold");
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> saveTitle(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "text"), StringArgumentType.getString(ctx, "color"), ctx.getSource()))
                        )
                )
                // 3. 刷新指令
                .then(Commands.m_82127_("refresh")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // Only delegates to DreamSakuraHealthManager; this branch does no
                            // checks of its own.
                            DreamSakuraHealthManager.refreshPlayerTitle(p);
                            ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.title.refreshed"), true);
                            return 1;
                        })
                )
        );

        // /dream_sakura miku_supreme <targets> <duration>
        // 激活目标实体的 MikuSupreme 特效，持续指定时间（秒）
        // /dream_sakura miku_supreme off <targets>
        // 禁用目标实体的 MikuSupreme 特效
        // /dream_sakura miku_supreme status <target>
        // 查询实体的 MikuSupreme 特效状态
        baseCommand.then(Commands.m_82127_("miku_supreme")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    // count ends equal to the number of resolved entities and is
                                    // used only in the message. The command returns 1 even when
                                    // the selector matches nothing.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    // integer(0) rejects negative durations while parsing. A
                                    // duration of 0 is accepted and passed straight to activate.
                                    int duration = IntegerArgumentType.getInteger(ctx, "duration");
                                    int count = 0;
                                    for (Entity entity : entities) {
                                        MikuSupremeManager.activate(entity, duration);
                                        count++;
                                    }
                                    // count is reassigned in the loop, so the lambda needs this
                                    // effectively final copy to compile.
                                    int finalCount = count;
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§a已为 §e" + finalCount + " §a个实体激活 MikuSupreme 特效！持续时间: " + duration + " 秒"), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    int count = 0;
                                    for (Entity entity : entities) {
                                        MikuSupremeManager.deactivate(entity);
                                        count++;
                                    }
                                    int finalCount = count;
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§c已为 §e" + finalCount + " §c个实体禁用 MikuSupreme 特效"), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    // shouldRender and getRemainingTime are queried separately,
                                    // and the remaining time is shown only when enabled. The
                                    // texture path in the message is fixed text and is not read
                                    // from the manager.
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    boolean enabled = MikuSupremeManager.shouldRender(entity);
                                    int remaining = MikuSupremeManager.getRemainingTime(entity);
                                    if (enabled) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§aMikuSupreme 特效状态: §e启用" +
                                                "\n§a剩余时间: §e" + remaining + " 秒" +
                                                "\n§a纹理: §edream_sakura:textures/font/cat_paw.png"), true);
                                    } else {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§cMikuSupreme 特效状态: 禁用"), true);
                                    }
                                    return 1;
                                })
                        )
                )
        );

        // /dream_sakura miku_supreme_ciorast <targets> <duration>
        // 激活目标实体的 MikuSupremeCioraSt 樱花特效，持续指定时间（秒）
        // /dream_sakura miku_supreme_ciorast off <targets>
        // 禁用目标实体的 MikuSupremeCioraSt 特效
        // /dream_sakura miku_supreme_ciorast status <target>
        // 查询实体的 MikuSupremeCioraSt 特效状态
        baseCommand.then(Commands.m_82127_("miku_supreme_ciorast")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    // Same flow as miku_supreme, routed to
                                    // MikuSupremeCioraStManager: one activate call per resolved
                                    // entity, counted for the message.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    int duration = IntegerArgumentType.getInteger(ctx, "duration");
                                    int count = 0;
                                    for (Entity entity : entities) {
                                        MikuSupremeCioraStManager.activate(entity, duration);
                                        count++;
                                    }
                                    int finalCount = count;
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§d已为 §e" + finalCount + " §d个实体激活 MikuSupremeCioraSt 樱花特效！持续时间: " + duration + " 秒"), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> {
                                    // Deactivates each resolved entity; as in the other groups,
                                    // the return value is 1 whatever the count.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    int count = 0;
                                    for (Entity entity : entities) {
                                        MikuSupremeCioraStManager.deactivate(entity);
                                        count++;
                                    }
                                    int finalCount = count;
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§c已为 §e" + finalCount + " §c个实体禁用 MikuSupremeCioraSt 樱花特效"), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    boolean enabled = MikuSupremeCioraStManager.shouldRender(entity);
                                    // The status message has no texture line, only state and
                                    // remaining seconds.
                                    int remaining = MikuSupremeCioraStManager.getRemainingTime(entity);
                                    if (enabled) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§dMikuSupremeCioraSt 樱花特效状态: §e启用" +
                                                "\n§d剩余时间: §e" + remaining + " 秒"), true);
                                    } else {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§cMikuSupremeCioraSt 樱花特效状态: 禁用"), true);
                                    }
                                    return 1;
                                })
                        )
                )
        );

        // /dream_sakura miku <targets> <duration>
        // 激活目标实体的 Miku 特效，持续指定时间（秒）
        // /dream_sakura miku off <targets>
        // 禁用目标实体的 Miku 特效
        // /dream_sakura miku status <target>
        // 查询实体的 Miku 特效状态
        baseCommand.then(Commands.m_82127_("miku")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    // Same flow again for MikuManager. Its status message names
                                    // the miku.png texture as fixed text.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    int duration = IntegerArgumentType.getInteger(ctx, "duration");
                                    int count = 0;
                                    for (Entity entity : entities) {
                                        MikuManager.activate(entity, duration);
                                        count++;
                                    }
                                    int finalCount = count;
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§b已为 §e" + finalCount + " §b个实体激活 Miku 特效！持续时间: " + duration + " 秒"), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> {
                                    // Deactivates each target through MikuManager and reports how
                                    // many were touched.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(ctx, "targets");
                                    int count = 0;
                                    for (Entity entity : entities) {
                                        MikuManager.deactivate(entity);
                                        count++;
                                    }
                                    int finalCount = count;
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§c已为 §e" + finalCount + " §c个实体禁用 Miku 特效"), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    boolean enabled = MikuManager.shouldRender(entity);
                                    int remaining = MikuManager.getRemainingTime(entity);
                                    if (enabled) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§bMiku 特效状态: §e启用" +
                                                "\n§b剩余时间: §e" + remaining + " 秒" +
                                                "\n§b纹理: §edream_sakura:textures/screens/miku.png"), true);
                                    } else {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§cMiku 特效状态: 禁用"), true);
                                    }
                                    return 1;
                                })
                        )
                )
        );

        // Brigadier builds the node tree when register is called, so a branch attached to
        // baseCommand after this line would not become part of the registered command.
        dispatcher.register(baseCommand);
    }



    /**
     * 保存称号数据并刷新显示
     */
    private static int saveTitle(ServerPlayer player, String text, String color, CommandSourceStack source) {
        // Uses the same fixed-UUID rule as "Title clear", so that player's title can't be
        // replaced.
        UUID tianlaiUUID = UUID.fromString("85f1b302-9b3b-4a55-a4d2-cfffec87061a");
        if (player.m_20148_().equals(tianlaiUUID)) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful"));
            return 0;
        }

        // 魂爆/Dream 封印
        float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
        boolean hasDreamHealth = dreamHealth > 0;
        if (hasDreamHealth) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful"));
            return 0;
        }

        // 1. 长度校验
        if (text.length() > 12) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.too_long"));
            return 0;
        }

        // 2. 颜色校验（支持预设颜色和十六进制颜色）
        if (TextColor.m_131268_(color) == null) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.invalid_color"));
            return 0;
        }

        // 3. 处理翻译键
        if (text.startsWith("trans:")) {
            // substring(6) drops the six-char "trans:" prefix for the message, and the stored
            // value keeps it. "trans:foo" is stored as "trans:foo" and reported as "foo".
            String translationKey = text.substring(6);
            player.getPersistentData().m_128359_("CustomTitle", "trans:" + translationKey);
            // The color is lower-cased only for storage, so "RED" is stored as "red" while the
            // success message echoes "RED".
            player.getPersistentData().m_128359_("CustomTitleColor", color.toLowerCase());
            String fText = text; // 显式转存
            String fColor = color; // 显式转存
            source.m_288197_(() -> Component.m_237110_("command.dream_sakura.title.set_success", translationKey, fColor), true);
        } else {
            // 4. 自动添加括号（只对普通文本）
            player.getPersistentData().m_128359_("CustomTitle", "[" + text + "]");
            player.getPersistentData().m_128359_("CustomTitleColor", color.toLowerCase());
            String fText = text; // 显式转存
            String fColor = color; // 显式转存
            source.m_288197_(() -> Component.m_237110_("command.dream_sakura.title.set_success_normal", fText, fColor), true);
        }

        // 5. 刷新显示（触发 NameFormat）
        player.refreshDisplayName();
        return 1;
    }




    @SubscribeEvent
    public static void onPlayerNameFormat(PlayerEvent.NameFormat event) {
        // Picks the chat display name. A non-empty CustomNickname comes first, then a non-empty
        // HuanpiName. If both are missing or empty, the event's default name is left as it is.
        Player player = event.getEntity();

        // 1. 优先级 1：检查是否有自定义昵称 (Rename)
        if (player.getPersistentData().m_128441_("CustomNickname")) {
            String nick = player.getPersistentData().m_128461_("CustomNickname");
            if (!nick.isEmpty()) {
                event.setDisplayname(Component.m_237113_(nick));
                // Returning here stops a skin target name from overwriting the nickname.
                return; // 已经有自定义昵称了，后面的变身名一律不干
            }
        }

        // 2. 优先级 2：检查变身名 (仅当没有自定义昵称时)
        if (player.getPersistentData().m_128441_("HuanpiName")) {
            String huanpi = player.getPersistentData().m_128461_("HuanpiName");
            if (!huanpi.isEmpty()) {
                // Only reached with no usable nickname. An empty HuanpiName leaves the default
                // name.
                event.setDisplayname(Component.m_237113_(huanpi));
            }
        }
    }

    @SubscribeEvent
    public static void onTabListName(PlayerEvent.TabListNameFormat event) {
        // Applies the same precedence as onPlayerNameFormat, so the tab list and chat show the
        // same name.
        Player player = event.getEntity();

        // 1. 优先级 1：自定义昵称
        if (player.getPersistentData().m_128441_("CustomNickname")) {
            String nick = player.getPersistentData().m_128461_("CustomNickname");
            if (!nick.isEmpty()) {
                event.setDisplayName(Component.m_237113_(nick));
                return;
            }
        }

        // 2. 优先级 2：变身名
        if (player.getPersistentData().m_128441_("HuanpiName")) {
            String huanpi = player.getPersistentData().m_128461_("HuanpiName");
            if (!huanpi.isEmpty()) {
                event.setDisplayName(Component.m_237113_(huanpi));
            }
        }
    }

    //换皮逻辑，先检查权限再换皮
    public static int performHuanpi(CommandSourceStack source, String targetName) {
        // Any exception in the body ends in the outer catch, which reports it to the sender and
        // returns 0.
        try {
            ServerPlayer player = source.m_81375_();
            // This is a second gate on top of the tree's requires check. A source admitted only
            // through m_6761_(4) still needs either m_7500_ or hasDreamFinale here.
            if (!player.m_7500_() && !DreamFinaleEventHandler.hasDreamFinale(player)) {
                source.m_81352_(Component.m_237115_("command.dream_sakura.huanpi.no_item"));
                return 0;
            }
            // --- 执行逻辑 ---
            player.getPersistentData().m_128359_("HuanpiName", targetName);
            PlayerConfigData cfg = PlayerConfigData.get(player);
            cfg.huanpiTargetName = targetName;
            cfg.save(player.getPersistentData());

            // 拉取目标皮肤并写入玩家的 GameProfile
            String textureValue = "";
            String textureSig = "";
            boolean isSlimModel = false;
            try {
                // 从服务器的 profile 缓存查询目标玩家
                Optional<GameProfile> profileOpt = player.m_20194_().m_129927_().m_10996_(targetName);
                // 如果查不到就给个最简版
                GameProfile targetProfile = profileOpt.isPresent() ? profileOpt.get() : new GameProfile(null, targetName);

                // 强制拉取属性 (requiresSecure = true)
                targetProfile = player.m_20194_().m_129925_().fillProfileProperties(targetProfile, true);

                // Only the first textures property is used. removeAll before put leaves the
                // player's profile with exactly that one textures entry.
                if (targetProfile != null && !targetProfile.getProperties().get("textures").isEmpty()) {
                    Property textures = targetProfile.getProperties().get("textures").iterator().next();
                    // 清空旧属性并应用新属性
                    player.m_36316_().getProperties().removeAll("textures");
                    player.m_36316_().getProperties().put("textures", textures);

                    textureValue = textures.getValue();
                    textureSig = textures.getSignature();

                    try {
                        // 解码 base64 获取 metadata，判断是否为 Slim 模型
                        String decodedTexture = new String(Base64.getDecoder().decode(textureValue));
                        JsonObject json = JsonParser.parseString(decodedTexture).getAsJsonObject();
                        
                        if (json.has("textures") && json.getAsJsonObject("textures").has("SKIN")) {
                            JsonObject skinObj = json.getAsJsonObject("textures").getAsJsonObject("SKIN");
                            if (skinObj.has("metadata")) {
                                JsonObject metadata = skinObj.getAsJsonObject("metadata");
                                if (metadata.has("model")) {
                                    String model = metadata.get("model").getAsString();
                                    isSlimModel = "slim".equals(model);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure leaves the textures applied and the value and signature
                        // set; only isSlimModel stays false.
                        System.err.println("DEBUG: 解析皮肤元数据失败: " + e.getMessage());
                    }

                } else {
                    // With no textures from the session service, the model is guessed from a local
                    // skin file instead.
                    System.out.println("DEBUG: Mojang 未返回皮肤数据，尝试从本地文件推断模型...");
                    // 从本地文件检测模型类型
                    isSlimModel = detectSlimFromLocalFile(targetName);
                }
            } catch (Exception skinEx) {
                // Any exception during lookup or fetch also falls back to the local file. The
                // target name saved earlier stays in place.
                System.err.println("DEBUG: 皮肤抓取异常: " + skinEx.getMessage());
                // 从本地文件推断模型类型
                isSlimModel = detectSlimFromLocalFile(targetName);
            }

            // 无论是否成功拿到皮肤，都刷新并发包给客户端
            refresh(player);
            player.refreshTabListName();

            // 把换皮数据和当前昵称发给该玩家的客户端
            PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new PacketSyncHuanpi(targetName, textureValue, textureSig, player.getPersistentData().m_128461_("CustomNickname"), isSlimModel));

            // 把称号同步给所有玩家
            DreamFinaleEventHandler.syncPlayerTitleToAll(player);

            player.m_5661_(Component.m_237110_("command.dream_sakura.huanpi.success", targetName), true);

        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into "null", so the error reply itself can't
            // fail on a null.
            source.m_81352_(Component.m_237113_(String.valueOf(e.getMessage())));
            return 0;
        }
        return 1;
    }

    /**
     * Reverses performHuanpi. Beyond the tree's requires check, it does no permission test of its
     * own.
     */
    private static int performRestore(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            // 1. 洗掉变脸 NBT
            player.getPersistentData().m_128473_("HuanpiName");

            // 持久化：清除保存的变身目标名
            PlayerConfigData cfg = PlayerConfigData.get(player);
            // An empty huanpiTargetName is saved so PlayerConfigData no longer records a target.
            cfg.huanpiTargetName = "";
            cfg.save(player.getPersistentData());

            // 2. 清空当前属性集合，触发重算
            player.m_36316_().getProperties().removeAll("textures");

            // 尝试填充原始皮肤，这会在服务器端更新 profile
            boolean requiresSecure = true;
            // 通过 SessionService 重新抓取原始纹理信息
            try {
                // Refetches textures into the player's own, now emptied, profile. If this throws,
                // the profile stays without textures and the restore still continues.
                player.m_20194_().m_129925_().fillProfileProperties(player.m_36316_(), requiresSecure);
            } catch (Exception e) {
                System.err.println("DEBUG: 还原原始皮肤属性时失败: " + e.getMessage());
                // 即使抓取失败，下面也照常通知客户端清除换皮内容
            }

            // 3. 显式发包给客户端
            // 发送换皮包并附带当前的自定义昵称
            String currentNick = player.getPersistentData().m_128461_("CustomNickname");
            // Empty name, value and signature with false tell the client the skin change is
            // cleared. Here the packet goes out before refresh, whereas performHuanpi calls
            // refresh first.
            PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new PacketSyncHuanpi("", "", "", currentNick, false));

            // Resends player info so other clients reload whatever textures the profile now holds.
            refresh(player);
            player.refreshTabListName();
            source.m_288197_(() -> Component.m_237115_("command.dream_sakura.reset.success"), true);
        } catch (Exception e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_(String.valueOf(e.getMessage())));
            return 0;
        }
        return 1;
    }
    /**
     * 向所有玩家重发该玩家的信息和实体数据，并刷新显示名
     */
    public static void refresh(ServerPlayer player) {
        // If m_20194_ returns null, nothing is sent and the display name is not refreshed.
        if (player.m_20194_() == null) return;

        // 1. 向所有客户端发送该玩家的 UPDATE_LISTED 更新
        player.m_20194_().m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED),
                List.of(player)
        ));

        // 2. 重新发送完整的 Player Info 包，此时服务器端的 Profile
        // 已经被 performHuanpi 修改过，客户端收到后会重新加载该用户的皮肤和名称
        ClientboundPlayerInfoUpdatePacket packet = new ClientboundPlayerInfoUpdatePacket(
                EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class),
                List.of(player)
        );
        // This packet is built from the profile as it stands now, so it carries whatever textures
        // performHuanpi or performRestore last left there.
        player.m_20194_().m_6846_().m_11268_(packet);

        // 3. 向追踪该玩家的客户端同步实体数据
        player.m_20194_().m_129880_(player.m_9236_().m_46472_())
             .m_7726_().m_8394_(player, new ClientboundSetEntityDataPacket(
                     player.m_19879_(), player.m_20088_().m_252804_()
             ));

        // 4. 刷新服务器端的显示名称
        player.refreshDisplayName();
    }

    /**
     * 从本地 dream_sakura/skins 文件夹检测变身目标是否为 Slim（纤细）模型
     * 
     * @param skinName 皮肤名称（可带 .png 后缀）
     * @return true 如果是 Slim 模型，false 如果是 Classic 模型或文件不存在
     */
    private static boolean detectSlimFromLocalFile(String skinName) {
        // 专用服务端上没有客户端的游戏目录与皮肤文件
        if (FMLEnvironment.dist != Dist.CLIENT) return false;
        // Every failure path in this method, including an exception, ends in false, which means
        // classic.
        try {
            // 获取游戏目录，然后根据版本名构建正确的绝对路径
            File gameDir = Minecraft.m_91087_().f_91069_;
            if (gameDir == null) return false;

            File skinsDir;
            // Under a directory named ".minecraft", the folder is <gameDir>/versions/<version
            // name>/dream_sakura/skins, using the name from SharedConstants. Any other directory
            // uses <gameDir>/dream_sakura/skins.
            if (gameDir.getName().equals(".minecraft")) {
                // 如果是 .minecraft，则根据版本名获取完整路径
                String versionName = SharedConstants.m_183709_().m_132492_();
                File versionDir = new File(gameDir, "versions/" + versionName);
                File dreamSakuraDir = new File(versionDir, "dream_sakura");
                skinsDir = new File(dreamSakuraDir, "skins");
            } else {
                // 如果不是 .minecraft，则直接使用相对路径（兼容测试环境或非标准启动器）
                skinsDir = new File(gameDir, "dream_sakura/skins");
            }

            // A missing folder, or a path that is not a directory, counts as classic.
            if (!skinsDir.exists() || !skinsDir.isDirectory()) {
                return false;
            }

            // 查找对应的皮肤文件（支持 .png 后缀）
            String cleanName = skinName.toLowerCase();
            if (cleanName.endsWith(".png")) {
                cleanName = cleanName.substring(0, cleanName.length() - 4);
            }
            
            File skinFile = new File(skinsDir, cleanName + ".png");
            // No matching file means classic, whatever the name contains.
            if (!skinFile.exists() || !skinFile.isFile()) {
                return false;
            }

            // 读取皮肤文件
            NativeImage image = null;
            try (FileInputStream fis = new FileInputStream(skinFile)) {
                // The file is read through NativeImage.m_85058_ before the name check. If that
                // call throws, the outer catch returns false even for a name containing "slim".
                // The image is closed in the finally block.
                image = NativeImage.m_85058_(fis);
                
                // 从文件名判断是否为 Slim (alex 通常是 Slim 模型)
                boolean isSlim = cleanName.contains("alex") || cleanName.contains("slim");
                System.out.println("DEBUG: 从本地文件推断模型类型: " + skinFile.getName() + ", isSlim: " + isSlim);
                return isSlim;
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        } catch (Exception e) {
            System.err.println("DEBUG: 检测本地皮肤模型失败: " + e.getMessage());
            return false;
        }
    }
}
