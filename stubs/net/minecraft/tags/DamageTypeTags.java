// Stand-in for Minecraft 1.20.1's net.minecraft.tags.DamageTypeTags with the members of the tags that are read.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = new TagKey<>(new ResourceLocation("is_explosion"));
    public static final TagKey<DamageType> f_268745_ = new TagKey<>(new ResourceLocation("is_fire"));
    public static final TagKey<DamageType> f_268490_ = new TagKey<>(new ResourceLocation("bypasses_invulnerability"));

    /**
     * Members are fixed here, whereas Minecraft loads tag members from data packs.
     */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            f_268415_, Set.of(DamageTypes.f_268565_, DamageTypes.f_268448_, DamageTypes.f_268684_),
            f_268745_, Set.of(DamageTypes.f_268631_, DamageTypes.f_268468_, DamageTypes.f_268546_),
            f_268490_, Set.of(DamageTypes.f_268724_));

    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
