// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: the entities of one world, by id, its time,
// weather, game rules and registries.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess;
    private long gameTime;
    private boolean thundering;

    protected Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.f_46443_ = isClientSide;
        this.registryAccess = registryAccess;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    /**
     * This always gives the overworld key; in Minecraft, each level returns its own dimension.
     */
    public ResourceKey<Level> m_46472_() {
        return f_46428_;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public Collection<Entity> allEntities() {
        return entities.values();
    }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_());
    }

    private final Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> blocks = new java.util.HashMap<>();

    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        return blocks.getOrDefault(pos, net.minecraft.world.level.block.state.BlockState.AIR);
    }

    /**
     * Flags are ignored and the result is always true; Minecraft's setBlock returns false outside
     * the build height.
     */
    public boolean m_46597_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    /**
     * This is always null, unlike Minecraft, which returns the block entity at the position.
     */
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) {
        return null;
    }

    public net.minecraft.world.level.material.FluidState m_6425_(net.minecraft.core.BlockPos pos) {
        return net.minecraft.world.level.material.FluidState.EMPTY;
    }

    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_204166_(net.minecraft.core.BlockPos pos) {
        return new net.minecraft.core.Holder<>(null, new net.minecraft.world.level.biome.Biome(net.minecraft.world.level.biome.Biome.Precipitation.RAIN));
    }

    /**
     * This is fixed at 320; in Minecraft, it comes from the dimension type.
     */
    public int m_151558_() {
        return 320;
    }

    public long m_46467_() {
        return gameTime;
    }

    public boolean m_46470_() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public void tick() {
        gameTime++;
        for (Entity entity : entities.values().toArray(new Entity[0])) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
    }
}
