// Stand-in for JJSK's KaoriKenjakuOnEntityTickUpdateProcedure (the addon's mob AI): records that it ran.
package net.mcreator.jujutsucrafts.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KaoriKenjakuOnEntityTickUpdateProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        entity.getPersistentData().m_128359_("jujutsucraft.last_ai", "KaoriKenjakuOnEntityTickUpdateProcedure");
    }
}
