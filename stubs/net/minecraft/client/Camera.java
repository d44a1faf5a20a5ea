// Stand-in for Minecraft 1.20.1's Camera: placed at the entity's eyes and, in a third-person view, moved back up to
// four blocks (nothing blocks it in this empty world). setup carries the name the mixin uses.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        m_90584_(entity.m_20185_(), entity.m_20186_() + 1.62, entity.m_20189_());
        if (detached) m_90568_(-m_90566_(4.0), 0, 0);
    }

    protected void m_90584_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    protected void m_90568_(double forwards, double up, double left) {
        position = new Vec3(position.f_82479_(), position.f_82480_() + up, position.f_82481_() + forwards);
    }

    protected double m_90566_(double distance) {
        return distance;
    }

    public org.joml.Quaternionf m_253121_() {
        return new org.joml.Quaternionf();
    }

    public Vec3 m_90583_() {
        return position;
    }
}
