// Stand-in for Minecraft's Mob: a living entity with a target and equipment drop chances.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** getTarget. */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget. */
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    /** setDropChance. */
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** getEquipmentDropChance (0.085 unless set). */
    public float m_21519_(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085f);
    }
}
