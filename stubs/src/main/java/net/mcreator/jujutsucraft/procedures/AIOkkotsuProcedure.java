// Stand-in for Jujutsu Craft's AIOkkotsuProcedure (the game AI): records that it ran.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class AIOkkotsuProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.getPersistentData().m_128359_("jujutsucraft.last_ai", "AIOkkotsuProcedure");
    }
}
