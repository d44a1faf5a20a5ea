// Stand-in for Minecraft 1.20.1's LivingEntity: synced health (never above an EpicCoreAPI heal ban), held items,
// effects, attributes, the tick that posts Forge's LivingTickEvent, and hurt -> actuallyHurt (Forge's
// LivingDamageEvent) -> die -> tickDeath. The methods mixins target carry the names the mixins use; the SRG names the
// mod calls lead to them.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.eca.api.EcaAPI;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> f_20961_ = new EntityDataAccessor<>(9);

    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    protected boolean f_20890_;
    public int f_20919_;
    public int f_20916_;
    public float f_20883_;
    public float f_20884_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        f_19804_.m_135372_(f_20961_, m_21233_());
        DefaultAttributes.forType(type).forEach(attribute -> attributes.put(attribute, new AttributeInstance(attribute)));
    }

    public float m_21223_() {
        return f_19804_.m_135370_(f_20961_);
    }

    public void m_21153_(float health) {
        Float healBan = EcaAPI.getHealBanValue(this);
        if (healBan != null) health = Math.min(health, healBan);
        f_19804_.m_135381_(f_20961_, Math.max(0.0F, Math.min(health, m_21233_())));
    }

    public float m_21233_() {
        // Fixed at 20, whereas Minecraft reads the max-health attribute.
        return 20.0F;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** The attributes marked for client sync, which the game sends to the client's copy of the entity. */
    public Collection<AttributeInstance> syncableAttributes() {
        return attributes.values().stream().filter(instance -> instance.m_22099_().m_22086_()).toList();
    }

    public boolean m_21224_() {
        return isDeadOrDying();
    }

    public boolean isDeadOrDying() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    @Override
    public void m_8119_() {
        tick();
    }

    public void tick() {
        super.m_8119_();
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        if (m_21224_()) tickDeath();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return hurt(source, amount);
    }

    public boolean hurt(DamageSource source, float amount) {
        // Skips the invulnerability, hurt cooldown and Forge attack event that Minecraft's hurt
        // applies.
        if (m_9236_().m_5776_() || m_21224_()) return false;
        actuallyHurt(source, amount);
        if (m_21224_()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // Only the damage event runs, whereas Minecraft first posts LivingHurtEvent and applies
        // armour and absorption.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return;
        m_21153_(m_21223_() - event.getAmount());
    }

    public void revive() {
        f_20890_ = false;
        f_20919_ = 0;
        if (m_21223_() <= 0.0F) m_21153_(m_21233_());
    }

    public void m_6667_(DamageSource source) {
        die(source);
    }

    public void die(DamageSource source) {
        if (f_20890_) return;
        // Only sets the flag, whereas Minecraft also posts Forge's LivingDeathEvent and drops
        // loot.
        f_20890_ = true;
    }

    public boolean isDeadFlagSet() {
        return f_20890_;
    }

    protected void tickDeath() {
        if (++f_20919_ >= 20 && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // Replaces any effect of that type outright, whereas Minecraft merges with it and posts
        // Forge events.
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return removeEffect(effect);
    }

    public boolean removeEffect(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public boolean curePotionEffects(ItemStack curativeItem) {
        // Removes every effect, whereas Forge removes only those listing this item as a cure.
        return removeAllEffects();
    }
}
