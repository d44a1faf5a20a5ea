// Stand-in for FML's ModLoadingContext: config registration for the mod being loaded; a registered spec is loaded
// with its default values at once.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
        // Forge loads config values later, from the file.
        spec.load();
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
