// Stand-in for L2Hostility's difficulty level lookup: a level per entity (0 unless set by the host or a test).
package dev.xkmc.l2hostility.content.logic;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public class DifficultyLevel {
    private static final Map<LivingEntity, Integer> LEVELS = new WeakHashMap<>();

    public static int ofAny(LivingEntity entity) {
        return LEVELS.getOrDefault(entity, 0);
    }

    public static void setLevel(LivingEntity entity, int level) {
        LEVELS.put(entity, level);
    }
}
