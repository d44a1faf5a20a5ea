// Stand-in for Minecraft 1.20.1's SavedData: world data written to data/<name>.dat when dirty (as SNBT text).
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        dirty = true;
    }

    public void m_77757_(Path file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            Files.createDirectories(file.getParent());
            // Stores no DataVersion; Minecraft writes one beside data, compressed.
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
