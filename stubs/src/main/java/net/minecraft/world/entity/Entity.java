// Stand-in for Minecraft's Entity (with Forge's persistent data).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;
    private Component customName;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    /** getType. */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** setPos. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID. */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** setCustomName. */
    public void m_6593_(Component name) {
        customName = name;
    }

    /** getName: the custom name, else the type's id. */
    public Component m_7755_() {
        // Without a custom name this gives the registry id of the type, where Minecraft gives the
        // type's translated display name.
        return customName != null ? customName : Component.m_237113_(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
    }

    /** isAlive. */
    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved. */
    public boolean m_213877_() {
        return removed;
    }

    /** discard. */
    public void m_146870_() {
        removed = true;
    }
}
