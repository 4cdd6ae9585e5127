package com.selvofen.cursedmobs.mixin;

import com.selvofen.cursedmobs.CursedMobs;

import net.mcreator.jujutsucraft.procedures.DismantleProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Forca as duas variaveis booleanas de World Cut da DismantleProcedure.execute
 * a true quando quem executa e o Sukuna de Heian.
 */
@Mixin(DismantleProcedure.class)
public class DismantleProcedureWorldCutMixin {

    /**
     * A null entity counts as not Heian.
     */
    private static boolean cursedmobs$isHeian(Entity entity) {
        return entity != null && "sukuna_heian".equals(entity.getPersistentData().m_128461_(CursedMobs.NBT_AI));
    }

    /** Variavel local de indice 10: liberada sempre para o Heian. */
    @ModifyVariable(method = "execute", at = @At("STORE"), index = 10)
    private static boolean cursedmobs$forceCanUseWorld(boolean original, LevelAccessor world, double x, double y, double z, Entity entity) {
        // The OR keeps any true value the procedure computed, and for other entities the variable
        // is unchanged.
        return original || cursedmobs$isHeian(entity);
    }

    /** Variavel local de indice 11: liberada sempre para o Heian. */
    @ModifyVariable(method = "execute", at = @At("STORE"), index = 11)
    private static boolean cursedmobs$forceWorldCutter(boolean original, LevelAccessor world, double x, double y, double z, Entity entity) {
        // Like the hook above, this fires on every store to local slot 11, so the index must match
        // that slot in execute.
        return original || cursedmobs$isHeian(entity);
    }
}
