// Stand-in for Minecraft 1.20.1's net.minecraft.util.StringRepresentable and its enum codec's lookup by name.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();

    class EnumCodec<E extends Enum<E> & StringRepresentable> {
        private final E[] values;

        public EnumCodec(E[] values) {
            this.values = values;
        }

        public E m_262792_(String name, E fallback) {
            for (E value : values) {
                if (value.m_7912_().equals(name)) return value;
            }
            return fallback;
        }
    }
}
