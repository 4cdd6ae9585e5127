package com.selvofen.cursedmobs;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyDomainAmplificationOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runs the procedural-AI dispatch for every living entity flagged with
 * {@link CursedMobs#NBT_AI} (or, when Omega is absent, {@link CursedMobs#NBT_OMEGA_AI}).
 *
 * <p>The AI never runs on players.
 *
 * <p>Before the procedure body runs, server-side jujutsucraft procedures
 * ({@code net.mcreator.jujutsucraft}) are used for the mob's own casting:
 * <ul>
 *   <li>{@link KeyDomainAmplificationOnKeyPressedProcedure} /
 *       {@link KeyReverseCursedTechniqueOnKeyPressedProcedure} – run <em>before</em> the
 *       procedure so it sees {@code DOMAIN_AMPLIFICATION} and
 *       {@code REVERSE_CURSED_TECHNIQUE} this same tick;</li>
 *   <li>{@link KeyReverseCursedTechniqueOnKeyReleasedProcedure} – fires when the mob is at
 *       full health or the configured burst duration is reached.</li>
 * </ul>
 * Both helpers are gated by their config switches. After a release the cooldown and burst
 * bookkeeping is reset so the mob doesn't re-cast right away.
 */
@Mod.EventBusSubscriber(modid = CursedMobs.MODID)
public final class CursedAITickHandler {
    /**
     * Static helpers only; instances are never created.
     */
    private CursedAITickHandler() {}

    /** Lazily cached. */
    private static Boolean omegaLoaded;

    /**
     * The first answer is kept for the rest of the run and never checked again.
     */
    public static boolean isOmegaLoaded() {
        if (omegaLoaded == null) {
            omegaLoaded = ModList.get() != null && ModList.get().isLoaded("omega");
        }
        return omegaLoaded;
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        // Safety net: never dispatch procedural AI onto player-controlled
        // entities even if some path tagged a player with the AI NBT.
        if (entity instanceof Player) return;
        // Namespace blacklist: if this mob's ID is in the config exclusion list,
        // skip it entirely — checked before any NBT tags are read.
        if (CursedMobsConfig.SPEC.isLoaded()) {
            // Only the namespace of the registry ID is compared, so one entry excludes every mob
            // from that mod. The check is skipped entirely while the config is not loaded.
            ResourceLocation mobId =
                    ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (mobId != null
                    && CursedMobsConfig.EXCLUDED_NAMESPACES.get().contains(mobId.m_135827_())) {
                return;
            }
        }

        var data = entity.getPersistentData();
        String aiType = null;
        // This mod's own tag wins. The Omega tag is read only when this one is absent and Omega is
        // not loaded.
        if (data.m_128441_(CursedMobs.NBT_AI)) {
            aiType = data.m_128461_(CursedMobs.NBT_AI);
        } else if (!isOmegaLoaded() && data.m_128441_(CursedMobs.NBT_OMEGA_AI)) {
            // Fallback: Omega isn't here to run its own dispatch tag, so we
            // run the Omega custom-AI type ourselves.
            aiType = data.m_128461_(CursedMobs.NBT_OMEGA_AI);
        }
        // An empty tag value is treated like a missing one: no AI runs.
        if (aiType == null || aiType.isEmpty()) return;

        // Do NOT compete with Omega's puppet / remote-control possession logic.
        if (data.m_128471_(CursedMobs.NBT_PUPPET_OVERRIDE)) return;

        // A tag naming an unregistered type stops the dispatch here without error, and none of the
        // casting helpers below run.
        CursedAIRegistry.AIProcedure proc = CursedAIRegistry.get(aiType);
        if (proc == null) return;

        Level world = entity.m_9236_();

        // Cast this mob's own Domain Amplification before its AI procedure runs,
        // so the procedure reads the freshly-applied state this tick.
        maybeUseDomainAmplification(entity, aiType);

        // Shared reverse-cursed-technique healing (config-gated).
        maybeUseReverseCursedTechnique(entity, data, aiType);

        // Toji: weapon handling runs before his procedure.
        if ("toji".equals(aiType)) TojiWeapons.tick(entity, data);

        // Meguna: when the shikigami logic handles this tick, the regular procedure is skipped.
        if ("meguna".equals(aiType)
                && MegunaShikigami.tick(entity, data, world,
                        entity.m_20185_(), entity.m_20186_(), entity.m_20189_())) {
            // The procedure is skipped, but Domain Amplification, Reverse Cursed Technique and
            // Toji's weapons have already run this tick.
            return;
        }
        proc.run(world, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
    }

    /** Ticks this mob has spent holding its Reverse Cursed Technique since the last burst started. */
    static final String NBT_RCT_BURST = "cursedmobs.rct_burst";
    /** Ticks this mob must wait before casting Reverse Cursed Technique again. */
    static final String NBT_RCT_CD = "cursedmobs.rct_cd";

    /**
     * Casts the mob's Domain Amplification against a living target that has the Infinity
     * effect, if this AI type is allowed by {@link CursedMobsConfig#DOMAIN_AMP_TYPES} and the
     * mob isn't already amplified.
     */
    private static void maybeUseDomainAmplification(LivingEntity entity, String aiType) {
        if (!CursedMobsConfig.SPEC.isLoaded() || !CursedMobsConfig.DOMAIN_AMP_ENABLED.get()) return;
        // A target is needed, so living entities that are not Mobs never amplify.
        if (!(entity instanceof Mob mob)) return;
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return;
        // Only used against targets protected by Infinity.
        if (!target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) return;

        // Already amplified: cast once and leave it running (no on/off flicker).
        if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())) return;

        // Gate by the configured type list.
        List<? extends String> allowed = CursedMobsConfig.DOMAIN_AMP_TYPES.get();
        // "all" or "*" anywhere in the list allows every AI type.
        if (!allowed.contains("all") && !allowed.contains("*") && !allowed.contains(aiType)) return;

        // Reached at most once per amplification, because the effect check above returns while it
        // stays on.
        KeyDomainAmplificationOnKeyPressedProcedure.execute(entity);
    }

    /**
     * Reverse Cursed Technique healing. A mob below
     * {@link CursedMobsConfig#REVERSE_CURSED_HEAL_THRESHOLD} of its max health that isn't busy
     * casting starts RCT, holds it for up to {@link CursedMobsConfig#REVERSE_CURSED_BURST_SECONDS}
     * (or until fully healed), then releases it and waits
     * {@link CursedMobsConfig#REVERSE_CURSED_COOLDOWN_SECONDS} before the next cast.
     * Types listed in {@link CursedMobsConfig#REVERSE_CURSED_CURSES} are excluded from "all".
     */
    private static void maybeUseReverseCursedTechnique(LivingEntity entity, CompoundTag data, String aiType) {
        if (!CursedMobsConfig.SPEC.isLoaded() || !CursedMobsConfig.REVERSE_CURSED_ENABLED.get()) return;

        // Type gate: a type listed in REVERSE_CURSED_TYPES is always eligible; with "all"/"*"
        // every other type is eligible too, except those listed as curses.
        List<? extends String> types = CursedMobsConfig.REVERSE_CURSED_TYPES.get();
        boolean listed = types.contains(aiType);
        boolean all = types.contains("all") || types.contains("*");
        boolean isCurse = CursedMobsConfig.REVERSE_CURSED_CURSES.get().contains(aiType);
        // With types ["all"] and curses ["x"], "x" is skipped and every other type is allowed.
        // With ["all", "x"], "x" is allowed too, because being listed wins over the curse list.
        if (!listed && !(all && !isCurse)) return;

        MobEffect rct = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get();

        // Already healing: count the burst and release at the duration cap or full health.
        if (entity.m_21023_(rct)) {
            // Counted once per tick while the effect is present. It is stored as a double, like
            // the cooldown.
            double burst = data.m_128459_(NBT_RCT_BURST) + 1;
            data.m_128347_(NBT_RCT_BURST, burst);
            // Seconds times 20 ticks; a 5 second burst releases on the 100th tick.
            boolean capped = burst >= CursedMobsConfig.REVERSE_CURSED_BURST_SECONDS.get() * 20;
            boolean fullHealth = entity.m_21223_() >= entity.m_21233_();
            if (capped || fullHealth) {
                // Release, start the cooldown and clear the burst counter.
                KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
                // Cooldown is in ticks, so 10 seconds gives 200. It only counts down on ticks
                // where the effect is absent.
                data.m_128347_(NBT_RCT_CD,
                        CursedMobsConfig.REVERSE_CURSED_COOLDOWN_SECONDS.get() * 20);
                data.m_128347_(NBT_RCT_BURST, 0);
            }
            // Returns on every tick the effect is active, so the cooldown never drains during a
            // burst.
            return;
        }

        // Cooling down from a burst: don't re-cast yet.
        double cd = data.m_128459_(NBT_RCT_CD);
        if (cd > 0) {
            // Drops by one per tick, so a cast becomes possible again on the tick after it reaches
            // zero.
            data.m_128347_(NBT_RCT_CD, cd - 1);
            return;
        }

        // Only cast while it isn't busy casting something else.
        if (data.m_128459_("skill") != 0 || entity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())) return;

        // Only heal when health is below the configured threshold.
        if (entity.m_21223_() >= entity.m_21233_() * CursedMobsConfig.REVERSE_CURSED_HEAL_THRESHOLD.get()) return;

        // The flag is set before the press procedure runs, so the flag is already in place when
        // the cast starts.
        data.m_128379_(CursedMobs.NBT_CAN_USE_RCT, true);
        KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(entity);
        // Each new cast starts its burst count from zero.
        data.m_128347_(NBT_RCT_BURST, 0);
    }
}
