// Stand-in for Minecraft 1.20.1's RegistryAccess: the data-driven registries of a world. The damage types are the
// vanilla ones used plus every data/<namespace>/damage_type/<name>.json on the class path.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() {
        Registry<DamageType> damageTypes = new Registry<>();
        for (ResourceKey<DamageType> key : DamageTypes.ALL) {
            // Each vanilla type gets its path as message id and exhaustion 0.1 here, while
            // Minecraft's own values differ from type to type.
            damageTypes.register(key, new DamageType(key.m_135782_().m_135815_(), 0.1F));
        }
        try {
            Enumeration<URL> roots = RegistryAccess.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Data folders inside jars are skipped, so only damage types in plain directories
                // on the class path are read.
                if (!"file".equals(root.getProtocol())) continue;
                File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                for (File ns : namespaces == null ? new File[0] : namespaces) {
                    File[] files = new File(ns, "damage_type").listFiles((d, n) -> n.endsWith(".json"));
                    for (File file : files == null ? new File[0] : files) {
                        try (FileReader reader = new FileReader(file)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            ResourceLocation id = new ResourceLocation(ns.getName(), file.getName().replace(".json", ""));
                            damageTypes.register(ResourceKey.m_135785_(Registries.f_268580_, id),
                                    new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the damage types", e);
        }
        registries.put(Registries.f_268580_, damageTypes);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return registry;
    }
}
