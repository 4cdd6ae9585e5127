// Stand-in for Minecraft's AttributeInstance: a base value and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Attribute attribute) {
        base = attribute.defaultValue;
    }

    /** setBaseValue. */
    public void m_22100_(double value) {
        base = value;
    }

    /** removeModifier. */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** addPermanentModifier. */
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id, modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** getModifier. */
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** getValue: base times (1 + amount) for each MULTIPLY_TOTAL modifier. */
    public double m_22135_() {
        double value = base;
        // ADDITION and MULTIPLY_BASE modifiers are skipped and nothing is clamped, unlike
        // Minecraft.
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1 + m.amount;
        }
        return value;
    }
}
