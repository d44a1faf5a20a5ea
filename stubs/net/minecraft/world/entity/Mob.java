// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Mob: a plain living creature of the world.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
