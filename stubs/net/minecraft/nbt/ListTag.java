// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * Mixed element types are accepted here, while Minecraft's ListTag rejects a tag of another type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte m_7060_() {
        return TAG_LIST;
    }

    public byte m_83971_() {
        return isEmpty() ? 0 : get(0).m_7060_();
    }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : this) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    public String m_128778_(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag s ? s.m_7916_() : "";
    }

    @Override
    public String toString() {
        return stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
