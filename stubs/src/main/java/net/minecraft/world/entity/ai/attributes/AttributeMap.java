// Stand-in for Minecraft's AttributeMap: the attributes an entity carries.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    /** Gives the entity this attribute at its base value (what the entity type's attribute supplier does). */
    public AttributeInstance add(Attribute attribute, double base) {
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.m_22100_(base);
        instances.put(attribute, instance);
        return instance;
    }

    /** getInstance. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    /** hasAttribute. */
    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute);
    }
}
