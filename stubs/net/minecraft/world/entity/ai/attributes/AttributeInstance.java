// Stand-in for Minecraft 1.20.1's AttributeInstance: an entity's value of one attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() {
        return attribute;
    }

    public double m_22115_() {
        return baseValue;
    }

    public void m_22100_(double value) {
        baseValue = value;
    }

    /**
     * Ignores modifiers here, unlike Minecraft: only the sanitized base.
     */
    public double m_22135_() {
        return attribute.m_6740_(baseValue);
    }
}
