// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player: profile, abilities, attacks with the
// held item (Forge's onLeftClickEntity first), item use, Forge's block reach and display-name refresh.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_ = new net.minecraft.world.inventory.AbstractContainerMenu(0);

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        this.f_19820_ = gameProfile.getId();
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : super.m_21120_(hand);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.m_6836_(inventory.f_35977_, stack);
        else super.m_21008_(hand, stack);
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected void tickDeath() {
    }

    /**
     * This is fixed at false in this stub, while the game's server player answers from its game
     * mode.
     */
    public boolean m_5833_() {
        return false;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    /**
     * Unlike the game, no AttackEntityEvent is posted, only living targets are hit, and the damage
     * is a fixed 1 rather than the attack damage attribute with crits and enchantments.
     */
    public void m_5706_(Entity target) {
        ItemStack stack = m_21205_();
        if (!stack.m_41619_() && stack.m_41720_().onLeftClickEntity(stack, this, target)) return;
        if (target instanceof LivingEntity living) {
            Holder<DamageType> type = m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268464_);
            living.m_6469_(new DamageSource(type, this, this), 1.0F);
        }
    }

    /** Forge's IForgePlayer#canReach: the block's centre lies within block reach (4.5, in creative 5) plus the padding of
     *  the player's eyes. */
    public boolean canReach(net.minecraft.core.BlockPos pos, double padding) {
        // The game measures from the eye height of the current pose, while this stub always uses
        // the standing 1.62.
        double reach = (m_7500_() ? 5.0 : 4.5) + padding;
        double dx = pos.m_123341_() + 0.5 - m_20185_(), dy = pos.m_123342_() + 0.5 - (m_20186_() + 1.62), dz = pos.m_123343_() + 0.5 - m_20189_();
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        return m_21120_(hand).m_41720_().m_7203_(m_9236_(), this, hand);
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(m_36316_().getName());
    }

    private Component displayName;

    @Override
    public Component m_5446_() {
        // The game also adds team formatting and hover text to the name on each call.
        if (displayName == null) refreshDisplayName();
        return displayName;
    }

    public void refreshDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, m_7755_());
        MinecraftForge.EVENT_BUS.post(event);
        displayName = event.getDisplayname();
    }
}
