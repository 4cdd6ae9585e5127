// Stand-in for Jujutsu Craft's ResetCounterProcedure: zeroes the skill counters cnt1..cnt10.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class ResetCounterProcedure {
    public static void execute(Entity entity) {
        for (int i = 1; i <= 10; i++) {
            entity.getPersistentData().m_128347_("cnt" + i, 0);
        }
    }
}
