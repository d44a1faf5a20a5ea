/*
 * Registers one ranged attribute, SCALE, with default 1.0 and range 0 to 64, through a deferred
 * register in the dream_sakura namespace. On the mod event bus it attaches SCALE to the entity
 * type f_20532_ during attribute modification, so entities of that type carry it at its default.
 */
package com.core.dream_sakura.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 属性注册系统
 * 处理所有属性的延迟注册
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RegistryAttribute {
    
    /**
     * Entries are created only when the Forge attribute registry fires, so SCALE.get() fails if
     * called before registration.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES = 
        DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "dream_sakura");
    
    /**
     * 缩放属性
     * 默认值: 1.0
     * 范围: 0-64
     */
    public static final RegistryObject<Attribute> SCALE = ATTRIBUTES.register("scale",
        () -> new RangedAttribute("attribute.dream_sakura.scale", 1.0, 0.0, 64.0)
            .m_22084_(true)); // 设置为客户端同步

    // 玩家携带缩放属性
    @SubscribeEvent
    public static void addScaleToPlayers(EntityAttributeModificationEvent event) {
        // This event fires after registries are populated, which is why SCALE.get() can resolve
        // here; each entity of type f_20532_ then starts with the value 1.0.
        event.add(EntityType.f_20532_, SCALE.get());
    }
}
