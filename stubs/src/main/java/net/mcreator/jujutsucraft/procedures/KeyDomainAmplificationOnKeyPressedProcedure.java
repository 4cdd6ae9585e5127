// Stand-in for Jujutsu Craft's Domain Amplification key: the caster gets the effect, infinite.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyDomainAmplificationOnKeyPressedProcedure {
    public static void execute(Entity entity) {
        if (entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get(), -1, 0, false, false));
        }
    }
}
