// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.Attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private boolean syncable;

    /**
     * This stub drops descriptionId, while the game keeps it for the attribute's translated name.
     */
    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double m_22082_() {
        return defaultValue;
    }

    public Attribute m_22084_(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    public boolean m_22086_() {
        return syncable;
    }

    public double m_6740_(double value) {
        return value;
    }
}
