// Stand-in for Jujutsu Craft's effect registry: the effects the mod gives, removes and checks.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = effect("infinity_effect");
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = effect("cursed_technique");
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = effect("sukuna_effect");
    public static final RegistryObject<MobEffect> SIX_EYES = effect("six_eyes");
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = effect("reverse_cursed_technique");
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = effect("domain_amplification");

    private static RegistryObject<MobEffect> effect(String name) {
        return RegistryObject.of(new MobEffect("jujutsucraft:" + name));
    }
}
