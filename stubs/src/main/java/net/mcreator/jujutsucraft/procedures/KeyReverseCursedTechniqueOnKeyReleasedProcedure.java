// Stand-in for Jujutsu Craft's Reverse Cursed Technique key release: stops RCT.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyReverseCursedTechniqueOnKeyReleasedProcedure {
    public static void execute(Entity entity) {
        if (entity instanceof LivingEntity living) {
            living.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
        }
    }
}
