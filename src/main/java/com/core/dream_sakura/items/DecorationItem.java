package com.core.dream_sakura.items;

import com.core.dream_sakura.api.item.ItemTooltipAPI;
import com.core.dream_sakura.enums.DamageType;
import com.core.dream_sakura.listener.IDamageImmunity;
import com.core.dream_sakura.skill.SkillBinding;
import com.core.dream_sakura.skill.SkillRegistry;
import com.core.dream_sakura.tooltip.TooltipHelper;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Decoration item base class
 * Supplies customizable content for the Curios slot on the Halo
 * Supports three specific types:
 * 1. Structure decoration items
 * 2. Decoration items with special properties
 * 3. Music Player Items
 */
public class DecorationItem extends Item implements ICurioItem, IDamageImmunity {
    /**
     * This is the bare id given to the builder, not read from the registry. The tooltip lookup,
     * the "dream_finale" check and disableMayfly all compare against it.
     */
    private final String itemId;
    private final BiConsumer<SlotContext, ItemStack> curioEquipCallback;
    /**
     * This field is not final because setImmunityProvider can replace it. It must never be null,
     * since getImmunities calls it without a check.
     */
    private Function<ItemStack, Set<DamageType>> immunityProvider;
    private final ItemTooltipAPI.TooltipConfig tooltipConfig;
    private final SkillBinding skillBinding;
    private final ResourceLocation musicResource;
    private final Builder.OnCraftedCallback onCraftedCallback;
    private final boolean enableShiftPrompt;
    private final boolean enableCtrlPrompt;

    private DecorationItem(Builder builder) {
        super(builder.properties.m_41487_(1));
        this.itemId = builder.itemId;
        this.curioEquipCallback = builder.curioEquipCallback;
        this.immunityProvider = builder.immunityProvider;
        this.tooltipConfig = builder.tooltipConfig;
        this.skillBinding = builder.skillBinding;
        this.musicResource = builder.musicResource;
        this.onCraftedCallback = builder.onCraftedCallback;
        this.enableShiftPrompt = builder.enableShiftPrompt;
        this.enableCtrlPrompt = builder.enableCtrlPrompt;

        // 注册SkillBinding到SkillRegistry（如果配置了）
        if (this.skillBinding != null) {
            // This runs in the constructor, so every build() registers again. Building twice from
            // one builder registers the same binding twice.
            SkillRegistry.registerBinding(this.skillBinding);
        }
    }

    /**
     * Customize tooltip
     */
    @Override
    public void m_7373_(@Nonnull ItemStack stack, @Nullable Level world, @Nonnull List<Component> tooltip, @Nonnull TooltipFlag flag) {
        // The super call comes first, so base lines appear before the custom ones.
        super.m_7373_(stack, world, tooltip, flag);

        // 添加描述文本（带渐变效果）
        if (tooltipConfig != null) {
            ItemTooltipAPI.addTooltipText(tooltip, tooltipConfig);
        }

        // 【特殊处理】梦咲终章的冷却时间格式化描述
        if ("dream_finale".equals(this.itemId) && skillBinding != null) {
            int cooldownMs = skillBinding.getCooldown();
            double cooldownSeconds = cooldownMs / 1000.0;
            // The cooldown is in milliseconds and is shown as whole seconds, rounded half up. For
            // example, 15000 gives "15", 1500 gives "2" and 400 gives "0".
            String formattedCooldown = String.format("%.0f", cooldownSeconds);

            // 准备gradient colors
            int[] gradientColors = null;
            // The array stays null when there is no config or no color list. A null element in the
            // list would throw when unboxed.
            if (tooltipConfig != null && tooltipConfig.getGradientColors() != null) {
                gradientColors = tooltipConfig.getGradientColors().stream()
                        .mapToInt(Integer::intValue)
                        .toArray();
            }

            // 使用TooltipHelper的公共方法，传递格式化的cooldown
            TooltipHelper.addTooltip(
                    this.itemId, stack, world, tooltip, flag,
                    tooltipConfig != null ? tooltipConfig.getTooltipColor() : null,
                    enableShiftPrompt, enableCtrlPrompt,
                    gradientColors,
                    new Object[]{formattedCooldown}
            );
        } else {
            // 准备gradient colors for 普通物品
            int[] gradientColors = null;
            if (tooltipConfig != null && tooltipConfig.getGradientColors() != null) {
                gradientColors = tooltipConfig.getGradientColors().stream()
                        .mapToInt(Integer::intValue)
                        .toArray();
            }

            // 使用TooltipHelper的公共方法（不需要附加信息）
            TooltipHelper.addTooltip(
                    this.itemId, stack, world, tooltip, flag,
                    tooltipConfig != null ? tooltipConfig.getTooltipColor() : null,
                    enableShiftPrompt, enableCtrlPrompt,
                    gradientColors,
                    new Object[]{}  // 不需要额外参数
            );
        }

        // Add skill description and keyMapping 按键显示
        if (skillBinding != null) {
            // 准备gradient colors
            int[] gradientColors = null;
            // This is the same conversion as above. The skill lines are added after the helper's
            // lines.
            if (tooltipConfig != null && tooltipConfig.getGradientColors() != null) {
                gradientColors = tooltipConfig.getGradientColors().stream()
                        .mapToInt(Integer::intValue)
                        .toArray();
            }

            // 使用TooltipHelper显示技能描述和key
            TooltipHelper.addSkillsDescription(
                    tooltip,
                    skillBinding.getDescription(),
                    skillBinding.getkeyMapping().getKey().m_84874_(),
                    gradientColors
            );
        }
    }

    @Override
    public int m_6473_() {
        return 1; // 附魔能力
    }

    /**
     * Runs the crafted callback when the item is crafted
     */
    @Override
    public void m_7836_(@Nonnull ItemStack stack, @Nonnull Level world, @Nonnull Player player) {
        super.m_7836_(stack, world, player);
        if (onCraftedCallback != null) {
            // The callback runs only when one was set; the builder default is null.
            onCraftedCallback.onCrafted(stack, world, player);
        }
    }

    /**
     * Check whether slots can be installed
     *
     * @param slotContext Slot context
     * @param stack       items
     * @return true only for the halo slot
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // The match is exact and case-sensitive: only a Curios slot with identifier "halo" accepts
        // the item.
        return "halo".equals(slotContext.identifier());
    }

    /**
     * Turns off flight for a non-creative player on the server side
     *
     * @param itemID      Equipment slot ID
     * @param slotContext Slot context
     */
    public void disableMayfly(String itemID, SlotContext slotContext) {
        // Nothing happens for any other id, so callers can pass the id of any item.
        if (itemID.equals(this.itemId)) {
            LivingEntity entity = slotContext.entity();
            // Only players are affected, and only when this level check is false.
            if (entity instanceof Player player && !player.m_9236_().m_5776_()) {
                Abilities abilities = player.m_150110_();
                // Creative players keep their abilities. The three flags are always cleared
                // together.
                if (!player.m_7500_()) {
                    abilities.f_35936_ = false;
                    abilities.f_35935_ = false;
                    abilities.f_35934_ = false;
                    if (player instanceof ServerPlayer serverPlayer) {
                        // The follow-up call is made only for ServerPlayer instances. For any
                        // other Player, the flags change without it.
                        serverPlayer.m_6885_();
                    }
                }
            }
        }
    }

    /**
     * Check whether equipment slot is equipped when used
     *
     * @param slotContext Slot context
     * @param stack       items
     * @return Always true
     */
    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // This returns true for every slot and stack.
        return true;
    }

    /**
     * Called every tick while equipped in a Curios slot
     * Simplified behavior: delegate directly to callback
     *
     * @param slotContext Slot context
     * @param stack       items
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // The callback runs every tick while the item is worn, so it should stay cheap. The null
        // check matters because withCurioEquipCallback accepts null.
        if (curioEquipCallback != null) {
            curioEquipCallback.accept(slotContext, stack);
        }
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Determine whether the item has a backing track
     *
     * @return does it have a backing track
     */
    public boolean isPlayingMusic() {
        // This is true whenever a music resource was set. Nothing here checks that the resource
        // exists.
        return musicResource != null;
    }

    /**
     * Get background music references
     *
     * @return background music路径，null 表示没有设置
     */
    public ResourceLocation getMusicResource() {
        return musicResource;
    }

    @Override
    public Set<DamageType> getImmunities(ItemStack stack) {
        // This throws if the provider was set to null.
        return immunityProvider.apply(stack);
    }

    /**
     * The provider belongs to the item, not the stack. Replacing it changes the immunities of
     * every stack of this item at once.
     */
    public void setImmunityProvider(Function<ItemStack, Set<DamageType>> immunityProvider) {
        this.immunityProvider = immunityProvider;
    }

    /**
     * Builder
     */
    public static class Builder {
        private final String itemId;
        private final Properties properties;
        /**
         * The defaults are a no-op callback and an empty immunity set, so an item built without
         * them still ticks and reports immunities without error.
         */
        private BiConsumer<SlotContext, ItemStack> curioEquipCallback = (slotContext, stack) -> {
        };
        private Function<ItemStack, Set<DamageType>> immunityProvider = stack -> Collections.emptySet();
        private ItemTooltipAPI.TooltipConfig tooltipConfig = null;
        private SkillBinding skillBinding = null;
        private ResourceLocation musicResource = null;
        private OnCraftedCallback onCraftedCallback = null;
        /**
         * Both prompts default to on and are passed to TooltipHelper for every tooltip.
         */
        private boolean enableShiftPrompt = true; // Enabled by default
        private boolean enableCtrlPrompt = true; // Enabled by default

        public Builder(String itemId, Properties properties) {
            this.itemId = itemId;
            this.properties = properties;
        }

        public Builder withCurioEquipCallback(BiConsumer<SlotContext, ItemStack> callback) {
            this.curioEquipCallback = callback;
            return this;
        }

        /**
         * Passing null here makes getImmunities throw later.
         */
        public Builder withImmunityProvider(Function<ItemStack, Set<DamageType>> provider) {
            this.immunityProvider = provider;
            return this;
        }

        /**
         * Setup tips (including color and descriptions)
         *
         * @param config tooltip config
         * @return this builder
         */
        public Builder withTooltipConfig(ItemTooltipAPI.TooltipConfig config) {
            this.tooltipConfig = config;
            return this;
        }

        /**
         * Bind skills
         *
         * @param skillBinding Skill config
         * @return this builder
         */
        public Builder withSkillBinding(SkillBinding skillBinding) {
            this.skillBinding = skillBinding;
            return this;
        }

        /**
         * Set background music
         *
         * @param musicResource 背景音乐路径，例如：new ResourceLocation("dream_sakura", "mymusic")
         * @return this builder
         */
        public Builder withMusicResource(ResourceLocation musicResource) {
            this.musicResource = musicResource;
            return this;
        }

        /**
         * Set crafted callback
         *
         * @param callback Executed once when the item is crafted (optional)
         * @return this builder
         */
        public Builder withOnCraftedCallback(OnCraftedCallback callback) {
            this.onCraftedCallback = callback;
            return this;
        }

        public DecorationItem build() {
            return new DecorationItem(this);
        }

        public Builder withCurioTickCallback(Object o) {
            return null;
        }

        /**
         * Callback run when the item is crafted
         */
        @FunctionalInterface
        public interface OnCraftedCallback {
            void onCrafted(ItemStack itemStack, Level level, Player player);
        }
    }
}
