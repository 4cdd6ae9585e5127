// Stand-in for Jujutsu Craft's Reverse Cursed Technique key press: starts RCT when the entity may use it.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyReverseCursedTechniqueOnKeyPressedProcedure {
    public static void execute(Entity entity) {
        if (entity instanceof LivingEntity living && entity.getPersistentData().m_128471_("entity_can_use_rct")) {
            living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), -1, 0, false, false));
        }
    }
}
