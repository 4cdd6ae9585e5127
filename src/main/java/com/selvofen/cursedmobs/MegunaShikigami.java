package com.selvofen.cursedmobs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

/**
 * Shikigami summoning loop for a Ten Shadows caster: while it has a live
 * target, it summons the next shikigami skill from a fixed rotation every
 * {@link #SUMMON_INTERVAL} ticks, and summons Mahoraga (skill 618) against a
 * target under Infinity at most once per {@link #MAH_INF_INTERVAL} ticks.
 */
final class MegunaShikigami {

    /** Shikigami skills cycled through by {@link #NBT_SUMMON_IDX}. */
    private static final double[] ROTATION = {618, 609, 608, 610, 611, 617, 605, 607, 613, 614, 615, 606};
    private static final double NUE_SKILL = 608.0;
    private static final double NUE_GIANT_CNT6 = 10.0;
    private static final double MAHORAGA_SKILL = 618.0;

    /** Caster NBT: ticks left before the next summon. */
    static final String NBT_SUMMON_WAIT = "cursedmobs.summon_wait";

    /** Caster NBT: counter selecting the next rotation entry (used modulo the rotation length). */
    static final String NBT_SUMMON_IDX = "cursedmobs.summon_idx";

    /** Caster NBT: ticks left before Mahoraga may again be summoned against an Infinity target. */
    static final String NBT_MAH_INF_CD = "cursedmobs.mah_inf_cd";

    /** Ticks between summons. */
    private static final double SUMMON_INTERVAL = 160.0;

    /** Minimum ticks between Infinity-triggered Mahoraga summons (30 s). */
    private static final double MAH_INF_INTERVAL = 600.0;

    private MegunaShikigami() {
    }

    /**
     * @return {@code true} while a shikigami skill (600-699) is running or when
     *     a new summon was started this tick; {@code false} otherwise.
     */
    static boolean tick(LivingEntity entity, CompoundTag data, LevelAccessor world, double x, double y, double z) {
        // Rounded so a stored value slightly off a whole number still matches the 600-699 range
        // and the exact 608 and 618 checks.
        double skill = Math.round(data.m_128459_("skill"));
        // A shikigami skill (600-699) is in progress: keep it running.
        if (skill >= 600.0 && skill <= 699.0) {
            if (skill == NUE_SKILL) {
                // Keep Nue's cnt6 topped up while its skill runs.
                data.m_128347_("cnt6", NUE_GIANT_CNT6);
            }
            return true;
        }
        // Returning here leaves the summon wait and the Mahoraga cooldown untouched, so both are
        // frozen while another skill runs.
        if (skill != 0.0) {
            return false; // some other skill is active
        }
        LivingEntity target = entity instanceof Mob mob ? mob.m_5448_() : null;
        if (target == null || !target.m_6084_()) {
            // No live target: summon right away once one appears.
            data.m_128347_(NBT_SUMMON_WAIT, 0.0);
            return false;
        }

        // The cooldown only counts down on ticks with a live target and no skill running.
        double mahInfCd = data.m_128459_(NBT_MAH_INF_CD);
        if (mahInfCd > 0.0) {
            data.m_128347_(NBT_MAH_INF_CD, mahInfCd - 1.0);
        }

        // With SUMMON_INTERVAL 160, the wait counts down over 160 idle ticks after the skill ends,
        // and the next summon fires on the 161st.
        double wait = data.m_128459_(NBT_SUMMON_WAIT);
        if (wait > 0.0) {
            data.m_128347_(NBT_SUMMON_WAIT, wait - 1.0);
            return false;
        }

        // Mahoraga against an Infinity target when off cooldown; otherwise the next rotation entry.
        boolean targetInfinity = target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get());
        double summonSkill;
        // Re-read after the decrement above, so a cooldown of 1 at the start of this tick already
        // allows Mahoraga.
        if (targetInfinity && data.m_128459_(NBT_MAH_INF_CD) <= 0.0) {
            summonSkill = MAHORAGA_SKILL;
            data.m_128347_(NBT_MAH_INF_CD, MAH_INF_INTERVAL);
        } else {
            double idxRaw = data.m_128459_(NBT_SUMMON_IDX);
            // floorMod keeps the index in 0-11 for any stored counter: 12 gives 0 (618), and -1
            // gives 11 (606). The cast drops any fraction.
            int idx = Math.floorMod((long) idxRaw, ROTATION.length);
            summonSkill = ROTATION[idx];
            // The counter is stored unwrapped and advances only on rotation summons, not on
            // Infinity-triggered Mahoraga summons.
            data.m_128347_(NBT_SUMMON_IDX, idxRaw + 1.0);
        }

        ResetCounterProcedure.execute(entity);
        data.m_128347_("TenShadowsTechnique14", 1.0);
        if (summonSkill == NUE_SKILL) {
            data.m_128347_("cnt6", NUE_GIANT_CNT6);
        }
        data.m_128347_("skill", summonSkill);

        // Integer.MAX_VALUE duration at amplifier 0, not ambient and with particles hidden.
        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
                Integer.MAX_VALUE, 0, false, false));
        // Wait before the next summon.
        data.m_128347_(NBT_SUMMON_WAIT, SUMMON_INTERVAL);
        return true;
    }
}
