// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSource: a damage type and the entities
// behind the damage.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    public ResourceKey<DamageType> typeKey() {
        return type;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return DamageTypeTags.contains(tag, type);
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    public String m_19385_() {
        return type.m_135782_().m_135815_();
    }
}
