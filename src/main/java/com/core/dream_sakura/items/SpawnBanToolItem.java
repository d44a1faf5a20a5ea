/*
 * Bans spawning of clicked entity types through EcaAPI and keeps a record of each banned type id
 * as a string list in the stack's NBT. A left-click on an entity checks that list, adds the type
 * and bans it in the clicked entity's server level. A right-click unbans every recorded type in
 * every loaded server level and then clears the list. The tooltip reads the same list to show the
 * banned names. Only types recorded on this stack are lifted by its right-click, so the NBT list
 * is the state that ties the three actions together.
 */
package com.core.dream_sakura.items;

import java.util.ArrayList;
import java.util.List;

import net.eca.api.EcaAPI;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class SpawnBanToolItem extends Item {
    /**
     * All three NBT helpers use this one key, so the reader, writer and clearer always act on the
     * same list.
     */
    private static final String NBT_BANNED_ENTITIES = "BannedEntities";
    private static final int PERMANENT_BAN_TIME = Integer.MAX_VALUE; // 永久封禁

    public SpawnBanToolItem(Properties properties) {
        super(properties);
    }

    /**
     * 左键点击实体：封禁该实体类型的生成
     */
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        // On the client the method returns false right away. That leaves the ban logic to the
        // server, and the ServerLevel cast below relies on this check.
        if (player.m_9236_().m_5776_()) {
            return false;
        }

        ServerLevel serverLevel = (ServerLevel) player.m_9236_();
        EntityType<?> entityType = entity.m_6095_();
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entityType);

        // An entity type with no registry id cannot be recorded, so no ban is applied.
        if (entityId == null) {
            return false;
        }

        String entityIdString = entityId.toString();

        // 检查是否已经被封禁
        List<String> bannedList = this.getBannedEntities(stack);
        // This duplicate check keeps each id in the list only once. It still returns true, so the
        // click counts as handled, but it does not call banSpawn again.
        if (bannedList.contains(entityIdString)) {
            player.m_5661_(Component.m_237110_("message.dream_sakura.spawn_ban_tool.already_banned",
                            Component.m_237115_(entityType.m_20675_()))
                    .m_130940_(ChatFormatting.YELLOW), true);
            return true;
        }

        // 使用ECA API 封禁该实体
        this.addBannedEntity(stack, entityIdString);
        // The id is written to NBT before the ban is applied, so the stack's list already includes
        // this type when the success message appears.
        EcaAPI.banSpawn(serverLevel, entityType, PERMANENT_BAN_TIME);

        player.m_5661_(Component.m_237110_("message.dream_sakura.spawn_ban_tool.banned",
                        Component.m_237115_(entityType.m_20675_()))
                .m_130940_(ChatFormatting.GREEN), true);

        return true;
    }

    /**
     * 右键点击：解除所有封禁
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // On the client the method returns before reading or clearing NBT, so the list is cleared
        // only on the server.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        ServerLevel serverLevel = (ServerLevel) level;
        List<String> bannedList = this.getBannedEntities(stack);

        // With nothing recorded, the player gets a notice and no API calls are made.
        if (bannedList.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.dream_sakura.spawn_ban_tool.no_bans")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.m_19098_(stack);
        }

        // 从ECA API中移除所有封禁
        for (String entityIdString : bannedList) {
            // Entries that fail to parse, or that no longer name a registered type, are skipped
            // here. They are still removed when the list is cleared below.
            ResourceLocation entityId = ResourceLocation.m_135820_(entityIdString);
            if (entityId != null) {
                EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
                if (entityType != null) {
                    // 封禁可能是在别的维度加上的：每个维度都解除
                    serverLevel.m_7654_().m_129785_().forEach(each -> EcaAPI.unbanSpawn(each, entityType));
                }
            }
        }

        // 清空NBT中的列表
        this.clearBannedEntities(stack);

        // The confirmation is sent only after every recorded type has been unbanned and the NBT
        // list has been removed.
        player.m_5661_(Component.m_237115_("message.dream_sakura.spawn_ban_tool.all_cleared")
                .m_130940_(ChatFormatting.GREEN), true);

        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Tooltip显示
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // The two usage hints always come first. The banned section appears only when the list is
        // not empty, and the base tooltip content is added last.
        tooltipComponents.add(Component.m_237115_("item.dream_sakura.spawn_ban_tool.tooltip.left_click")
                .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237115_("item.dream_sakura.spawn_ban_tool.tooltip.right_click")
                .m_130940_(ChatFormatting.GRAY));

        List<String> bannedList = this.getBannedEntities(stack);
        if (!bannedList.isEmpty()) {
            // An empty component adds a spacer line between the usage hints and the banned list.
            tooltipComponents.add(Component.m_237119_());
            tooltipComponents.add(Component.m_237115_("item.dream_sakura.spawn_ban_tool.tooltip.banned_list")
                    .m_130940_(ChatFormatting.RED));

            for (String entityIdString : bannedList) {
                ResourceLocation entityId = ResourceLocation.m_135820_(entityIdString);
                if (entityId != null) {
                    EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
                    if (entityType != null) {
                        // Each entry shows as an indented dash followed by the type's translated
                        // name. Ids that no longer resolve are left out of the tooltip.
                        tooltipComponents.add(Component.m_237113_("  - ")
                                .m_130940_(ChatFormatting.DARK_GRAY)
                                .m_7220_(Component.m_237115_(entityType.m_20675_())
                                        .m_130940_(ChatFormatting.WHITE)));
                    }
                }
            }
        }

        // The base implementation runs last, so anything it adds appears after this item's own
        // lines.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }

    /**
     * 从NBT读取已封禁的实体列表
     */
    private List<String> getBannedEntities(ItemStack stack) {
        // A new list is returned on every call, and it is empty when the stack has no tag or no
        // list. Callers can change it without affecting the stored NBT.
        List<String> result = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();

        // 9 = 列表标签，8 = 字符串标签
        if (tag != null && tag.m_128425_(NBT_BANNED_ENTITIES, 9)) {
            // The list is read with string as its element type, so each index returns the stored
            // id text.
            ListTag listTag = tag.m_128437_(NBT_BANNED_ENTITIES, 8);
            for (int i = 0; i < listTag.size(); i++) {
                result.add(listTag.m_128778_(i));
            }
        }

        return result;
    }

    /**
     * 添加实体到封禁列表
     */
    private void addBannedEntity(ItemStack stack, String entityId) {
        // Unlike the reader, this uses the tag without a null check, because adding an entry needs
        // a compound to write into.
        CompoundTag tag = stack.m_41784_();
        ListTag listTag;

        if (tag.m_128425_(NBT_BANNED_ENTITIES, 9)) {
            listTag = tag.m_128437_(NBT_BANNED_ENTITIES, 8);
        } else {
            listTag = new ListTag();
        }

        listTag.add(StringTag.m_129297_(entityId));
        // Putting the list back under the key is required when a new ListTag was created above.
        tag.m_128365_(NBT_BANNED_ENTITIES, listTag);
    }

    /**
     * 清空NBT中的封禁列表
     */
    private void clearBannedEntities(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Only the banned-entities key is removed and other NBT is left intact. A stack with no
        // tag has nothing to clear.
        if (tag != null) {
            tag.m_128473_(NBT_BANNED_ENTITIES);
        }
    }
}
