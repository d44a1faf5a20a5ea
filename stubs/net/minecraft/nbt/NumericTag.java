// Stand-in for Minecraft 1.20.1's numeric NBT tags (ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag) in one class.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private static final String SUFFIXES = "bsiLfd";
    private final byte id;
    private final Number value;

    public NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public byte m_7060_() {
        return id;
    }

    public Tag m_6426_() {
        return this;
    }

    public Number m_8103_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.id == id && n.value.equals(value);
    }

    @Override
    public int hashCode() {
        return id * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        char suffix = SUFFIXES.charAt(id - 1);
        return value + (suffix == 'i' ? "" : String.valueOf(suffix));
    }
}
