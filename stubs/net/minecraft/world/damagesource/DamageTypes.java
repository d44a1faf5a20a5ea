// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageTypes: the vanilla damage type keys used.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<net.minecraft.core.Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    ResourceKey<DamageType> f_268631_ = key("in_fire");
    ResourceKey<DamageType> f_268468_ = key("on_fire");
    ResourceKey<DamageType> f_268546_ = key("lava");
    ResourceKey<DamageType> f_268565_ = key("explosion");
    ResourceKey<DamageType> f_268448_ = key("player_explosion");
    ResourceKey<DamageType> f_268684_ = key("bad_respawn_point");
    ResourceKey<DamageType> f_268724_ = key("out_of_world");
    ResourceKey<DamageType> f_268515_ = key("generic");
    ResourceKey<DamageType> f_268566_ = key("mob_attack");
    ResourceKey<DamageType> f_268464_ = key("player_attack");

    /**
     * The game's DamageTypes has no such list of its keys.
     */
    java.util.List<ResourceKey<DamageType>> ALL = java.util.List.of(f_268631_, f_268468_, f_268546_, f_268565_, f_268448_,
            f_268684_, f_268724_, f_268515_, f_268566_, f_268464_);

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
    }
}
