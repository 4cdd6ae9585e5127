// Stand-in for Jujutsu Craft's DismantleProcedure: only the target of the mod's mixin, does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DismantleProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
