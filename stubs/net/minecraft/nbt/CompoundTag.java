// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag: a keyed NBT map with the typed getters and setters.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.m_7060_() == type || (type == TAG_ANY_NUMERIC && tag instanceof NumericTag);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, new NumericTag(TAG_BYTE, value));
    }

    public void m_128379_(String key, boolean value) {
        m_128344_(key, (byte) (value ? 1 : 0));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new NumericTag(TAG_INT, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new NumericTag(TAG_LONG, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new NumericTag(TAG_FLOAT, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new NumericTag(TAG_DOUBLE, value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_8103_() : 0;
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_83971_() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys come out in insertion order here; Minecraft's SNBT writer sorts them.
        return tags.entrySet().stream().map(e -> quoteKey(e.getKey()) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String quoteKey(String key) {
        return key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.m_129297_(key).toString();
    }
}
