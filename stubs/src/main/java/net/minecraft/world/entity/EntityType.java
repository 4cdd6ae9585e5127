// Stand-in for Minecraft's EntityType: makes entities of one kind, in one spawn category.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final MobCategory category;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    /** getCategory. */
    public MobCategory m_20674_() {
        return category;
    }

    /** create. */
    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }
}
