// Stand-in for Minecraft 1.20.1's profiler: named sections, kept as a stack.
package net.minecraft.util.profiling;

import java.util.ArrayDeque;
import java.util.Deque;

public class ProfilerFiller {
    private final Deque<String> sections = new ArrayDeque<>();

    public void m_6180_(String name) {
        sections.push(name);
    }

    public void m_7238_() {
        sections.pop();
    }
}
