// Stand-in for FML's ModList: which mods are loaded (this mod, Forge, Minecraft and the mods stood in for).
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Set<String> LOADED = Set.of("minecraft", "forge", "dream_sakura", "curios", "eca");

    public static ModList get() {
        return INSTANCE;
    }

    public java.util.Optional<String> getModContainerById(String modId) {
        return isLoaded(modId) ? java.util.Optional.of(modId) : java.util.Optional.empty();
    }

    public boolean isLoaded(String modId) {
        return LOADED.contains(modId);
    }
}
