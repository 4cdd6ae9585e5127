// Stand-in for Minecraft's LivingEntity: health, max-health attribute, effects and equipment.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.m_216327_();
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only max health is registered, at 20; Minecraft fills the map from the type's default
        // attributes.
        attributes.add(Attributes.f_22276_, 20.0);
        health = m_21233_();
    }

    /** addEffect. */
    public boolean m_7292_(MobEffectInstance effect) {
        // An effect of the same kind already present is replaced outright; Minecraft merges the
        // two, keeping the stronger amplifier or longer duration.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /** removeEffect. */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** hasEffect. */
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** getActiveEffects. */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    /** getItemBySlot. */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getRandom. */
    public RandomSource m_217043_() {
        return random;
    }

    /** getAttribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributes. */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getHealth. */
    public float m_21223_() {
        return health;
    }

    /** setHealth: clamped to 0..max health. */
    public void m_21153_(float value) {
        health = Math.max(0, Math.min(value, m_21233_()));
    }

    /** getMaxHealth. */
    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }
}
