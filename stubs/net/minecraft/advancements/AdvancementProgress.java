// Stand-in for Minecraft 1.20.1's AdvancementProgress.
package net.minecraft.advancements;

public class AdvancementProgress {
    private boolean done;

    public boolean m_8193_() {
        return done;
    }

    /**
     * setDone exists only in this stub; in Minecraft, progress completes through granted criteria.
     */
    public void setDone(boolean done) {
        this.done = done;
    }
}
