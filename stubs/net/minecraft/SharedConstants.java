// Stand-in for Minecraft 1.20.1's SharedConstants: the game version.
package net.minecraft;

public class SharedConstants {
    public static WorldVersion m_183709_() {
        return () -> "1.20.1";
    }

    public static boolean m_136188_(char c) {
        return c != '§' && c >= ' ' && c != 127;
    }

    public interface WorldVersion {
        String m_132492_();
    }
}
