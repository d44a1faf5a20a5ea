// Stand-in for Forge's EntityAttributeModificationEvent: mods add attributes to existing entity types.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    /**
     * There is no overload taking a base value, unlike Forge's add.
     */
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        DefaultAttributes.add(type, attribute);
    }
}
