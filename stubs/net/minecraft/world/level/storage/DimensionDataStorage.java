// Stand-in for Minecraft 1.20.1's DimensionDataStorage: saved data by name, loaded from the world folder on first
// use and saved back with the world.
package net.minecraft.world.level.storage;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = dataFolder.resolve(n + ".dat");
            if (Files.isRegularFile(file)) {
                try {
                    return load.apply(TagParser.m_129359_(Files.readString(file, StandardCharsets.UTF_8)).m_128469_("data"));
                } catch (IOException | CommandSyntaxException e) {
                    // A read failure throws here; Minecraft logs it and falls back to the create
                    // supplier.
                    throw new IllegalStateException("Could not read " + file, e);
                }
            }
            return create.get();
        });
    }

    public void m_78151_() {
        cache.forEach((name, data) -> data.m_77757_(dataFolder.resolve(name + ".dat")));
    }
}
