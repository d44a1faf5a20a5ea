/*
 * Attaches a lazily created PlayerConfigData to a player as a Forge capability and saves it to and
 * loads it from NBT. getCapability, serializeNBT and deserializeNBT all reach the same data field.
 * Whichever of them runs first creates the instance, so data loaded before any capability lookup
 * is the same data later returned.
 */
package com.core.dream_sakura.config;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 玩家配置能力实现类
 * 实现 ICapabilityProvider 和 INBTSerializable 接口
 * 用于将 PlayerConfigData 作为能力附加到玩家实体上
 */
public class PlayerConfigCapability implements ICapabilityProvider, INBTSerializable<CompoundTag> {

    // Capability 标识符
    public static Capability<PlayerConfigData> PLAYER_CONFIG = CapabilityManager.get(new CapabilityToken<PlayerConfigData>() {});

    // 配置数据实例
    private PlayerConfigData data = null;

    // LazyOptional 包装器
    private final LazyOptional<PlayerConfigData> optional = LazyOptional.of(() -> {
        // Both this supplier and getData create the instance only when data is still null, so
        // every path shares one object.
        if (data == null) {
            data = new PlayerConfigData();
        }
        return data;
    });

    /**
     * 获取配置数据实例
     */
    private PlayerConfigData getData() {
        if (data == null) {
            data = new PlayerConfigData();
        }
        return data;
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // orEmpty returns the shared optional only when cap is PLAYER_CONFIG and an empty
        // LazyOptional for any other capability.
        return PLAYER_CONFIG.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        getData().save(nbt);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Loads into the existing instance instead of replacing it, so an optional that was
        // already resolved keeps seeing current values.
        getData().load(nbt);
    }
}
