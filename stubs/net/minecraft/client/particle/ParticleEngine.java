// Stand-in for Minecraft 1.20.1's ParticleEngine: the particles the client level has been given.
package net.minecraft.client.particle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public record Spawned(ParticleOptions type, double x, double y, double z) {
    }

    public final List<Spawned> spawned = new CopyOnWriteArrayList<>();

    public void add(ParticleOptions type, double x, double y, double z) {
        spawned.add(new Spawned(type, x, y, z));
    }
}
