// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity: id, UUID, level, type, position, tick count,
// Forge's persistent data, removal.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private CompoundTag persistentData;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    private boolean removed;
    public int f_19797_;
    public double f_19854_, f_19855_, f_19856_;
    private double x, y, z;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20194_());
    }

    public String m_20078_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return id == null ? null : id.toString();
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /**
     * Fixed for every entity, whereas Minecraft takes the width from the entity's dimensions.
     */
    public float m_20205_() {
        return 0.6F;
    }

    /**
     * Fixed too, whereas Minecraft takes the height from the dimensions.
     */
    public float m_20206_() {
        return 1.8F;
    }

    public void m_142687_(RemovalReason reason) {
        // The reason is dropped here, whereas Minecraft records it on the entity.
        m_146870_();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_8119_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public Component m_7755_() {
        return Component.m_237115_(type.m_20675_());
    }

    public Component m_5446_() {
        return m_7755_();
    }
}
