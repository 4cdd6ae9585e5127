/*
 * Decides, once per spawning mob, whether it gets a cursed AI and which one. The first
 * finalize-spawn event marks the mob as rolled. When mob level integration is active, the roll is
 * put off instead: the mob is flagged, queued in PENDING when it joins the level, and rolled by
 * onServerTick. roll tries a fixed per-type or per-namespace assignment first, then a chance-gated
 * random pick from the allowed pool. Chance, tier filtering and health multiplier follow the
 * nearest player's score when dynamic difficulty is on. Parsed fixed assignments are cached in
 * static fields shared by all calls.
 */
package com.selvofen.cursedmobs;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Rolls cursed AIs for newly spawned mobs.
 *
 * <p>The health multiplier comes from {@link DynamicDifficultyHandler}, fed with a score
 * derived from the nearest player within {@link #PLAYER_SEARCH_RADIUS} when dynamic
 * difficulty is on, and 0.0 otherwise.</p>
 */
@Mod.EventBusSubscriber(modid = CursedMobs.MODID)
public final class NaturalCurseHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * With no player inside this radius, the natural chance stays unscaled and tier filtering and
     * health use score 0.0.
     */
    private static final double PLAYER_SEARCH_RADIUS = 128.0;

    /**
     * Set on a mob whose AI roll was postponed because mob level integration is active.
     * The roll runs on a later server tick.
     */
    private static final String NBT_PENDING_ROLL = "cursedmobs.pending_roll";

    /** Mobs awaiting their deferred roll. Drained at the end of each server tick. */
    private static final Queue<Mob> PENDING = new ConcurrentLinkedQueue<>();

    private NaturalCurseHandler() {
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        Mob mob = event.getEntity();
        if (mob.m_9236_().m_5776_()) return;
        // Config values are read below, so nothing happens before the spec loads; this return also
        // comes before the mob is marked as rolled.
        if (!CursedMobsConfig.SPEC.isLoaded()) return;

        CompoundTag data = mob.getPersistentData();
        if (data.m_128471_(CursedMobs.NBT_ROLLED)) return;
        // The mark is written before the config checks below. A mob that spawns while curses are
        // off is never rolled later, even if curses are turned on afterwards.
        data.m_128379_(CursedMobs.NBT_ROLLED, true);

        // Nothing to do: no natural rolls and no fixed assignments configured.
        if (!CursedMobsConfig.NATURAL_CURSES_ENABLED.get()
                && CursedMobsConfig.FIXED_ASSIGNMENTS.get().isEmpty()) return;

        // Deferred mobs are only flagged here; onEntityJoinLevel queues them and onServerTick
        // rolls them after they have joined the level.
        if (ModCompat.mobLevelIntegrationActive()) {
            // Defer the roll to a server tick while mob level integration is active.
            data.m_128379_(NBT_PENDING_ROLL, true);
        } else {
            roll(mob);
        }
    }

    /** Queues mobs with a deferred roll when they join the level. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Runs at LOWEST priority, after other handlers of this event. Only mobs still carrying
        // the pending flag are queued.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.getPersistentData().m_128471_(NBT_PENDING_ROLL)) {
            PENDING.add(mob);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work happens only in the END phase, and an empty queue returns after one check.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        Mob mob;
        while ((mob = PENDING.poll()) != null) {
            // The flag is removed before the validity checks, so a mob that is gone, or whose
            // config no longer allows curses, is dropped for good and not queued again.
            mob.getPersistentData().m_128473_(NBT_PENDING_ROLL);
            if (mob.m_213877_() || !mob.m_6084_() || !(mob.m_9236_() instanceof ServerLevel)) continue;
            if (!CursedMobsConfig.SPEC.isLoaded()) continue;
            // Config is checked again because it may have changed between spawn and this tick.
            if (!CursedMobsConfig.NATURAL_CURSES_ENABLED.get()
                    && CursedMobsConfig.FIXED_ASSIGNMENTS.get().isEmpty()) continue;
            roll(mob);
        }
    }

    private static void roll(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        // A mob that already carries either AI tag is left unchanged.
        if (data.m_128441_(CursedMobs.NBT_AI) || data.m_128441_(CursedMobs.NBT_OMEGA_AI)) return;

        // Fixed per-entity-type assignments take priority over the random natural roll and
        // work even when natural rolling is disabled.
        FixedRule fixed = resolveFixedAssignment(mob);
        // A matching fixed rule ends the roll whether or not its chance succeeds, and the natural
        // roll is never tried as a fallback. Example: chance 0.25 with a draw of 0.6 leaves the
        // mob uncursed.
        if (fixed != null) {
            // A chance of 1.0 skips the draw entirely. Otherwise a draw from the mob's own random
            // source must fall below the chance.
            if (fixed.chance() >= 1.0 || mob.m_217043_().m_188500_() < fixed.chance()) {
                double fixedScore = resolveScore(mob);
                // Fixed rules bypass isEligible and tier filtering, but the health multiplier
                // still follows the score.
                CursedAIRegistry.applyAI(mob, fixed.technique(), DynamicDifficultyHandler.resolveHealthMultiplier(mob, fixedScore));
            }
            return;
        }

        if (!CursedMobsConfig.NATURAL_CURSES_ENABLED.get()) return;
        if (!isEligible(mob)) return;

        boolean dynamicOn = CursedMobsConfig.DYNAMIC_DIFFICULTY_ENABLED.get();

        // Without a player nearby the score stays 0.
        double chance = CursedMobsConfig.NATURAL_CURSE_CHANCE.get();
        double score = 0.0;

        if (dynamicOn && mob.m_9236_() instanceof ServerLevel level) {
            ServerPlayer nearest = nearestPlayer(level, mob);
            if (nearest != null) {
                // Adds the mob level bonus to the player's effective score and clamps the sum to
                // MIN_SCORE..MAX_SCORE, then scales the chance by that score. Example: base chance
                // 0.1 with a multiplier of 1.5 gives 0.15.
                score = Mth.m_14008_(DynamicDifficultyHandler.effectiveScore(nearest) + ModCompat.mobLevelScoreBonus(mob),
                        CursedDifficultyData.MIN_SCORE, CursedDifficultyData.MAX_SCORE);
                chance *= DynamicDifficultyHandler.chanceMultiplier(score);
            }
        }

        // A chance of zero or less returns before any draw, so the mob's random sequence is not
        // advanced.
        if (chance <= 0.0 || mob.m_217043_().m_188500_() >= chance) return;

        List<String> pool = buildPool();
        if (dynamicOn) {
            // Filtering applies only with dynamic difficulty on; with no nearby player it filters
            // at score 0.0.
            pool = DynamicDifficultyHandler.filterByTier(pool, score);
        }
        // The pool can be empty when tier filtering removes every type, or when ALLOWED_AIS lists
        // only unknown names; then no curse is applied.
        if (pool.isEmpty()) return;

        // Uniform pick, so a type listed twice in the pool is twice as likely.
        String type = pool.get(mob.m_217043_().m_188503_(pool.size()));

        CursedAIRegistry.applyAI(mob, type, DynamicDifficultyHandler.resolveHealthMultiplier(mob, score));
    }

    /**
     * Score for fixed assignments: the nearest player's
     * {@link DynamicDifficultyHandler#effectiveScore} plus the
     * {@link ModCompat#mobLevelScoreBonus}, clamped to 0..100;
     * 0.0 when dynamic difficulty is off or no player is within
     * {@link #PLAYER_SEARCH_RADIUS}.
     */
    private static double resolveScore(Mob mob) {
        if (!CursedMobsConfig.DYNAMIC_DIFFICULTY_ENABLED.get()) return 0.0;
        if (!(mob.m_9236_() instanceof ServerLevel level)) return 0.0;
        ServerPlayer nearest = nearestPlayer(level, mob);
        if (nearest == null) return 0.0;
        // Same sum and clamp as the natural path in roll, so fixed and natural curses see the same
        // score for the same mob and player.
        return Mth.m_14008_(DynamicDifficultyHandler.effectiveScore(nearest) + ModCompat.mobLevelScoreBonus(mob),
                CursedDifficultyData.MIN_SCORE, CursedDifficultyData.MAX_SCORE);
    }

    // ---- Fixed assignments -------------------------------------------------------

    /** A resolved fixed assignment: the technique and its application chance (0..1). */
    private record FixedRule(String technique, double chance) {}

    /** Parsed fixed assignments, lazily cached and invalidated when the config list changes. */
    private static List<? extends String> fixedSource = null;
    /**
     * Entries whose key contains a colon.
     */
    private static Map<String, FixedRule> fixedById = Map.of();        // exact "namespace:path" -> rule
    /**
     * Entries whose key has no colon.
     */
    private static Map<String, FixedRule> fixedByNamespace = Map.of(); // whole-mod "namespace" -> rule

    /**
     * Reparses only when the config list differs from the copy stored on the last parse.
     * Synchronized so concurrent callers do not interleave writes to the three cache fields.
     */
    private static synchronized void ensureFixedParsed() {
        List<? extends String> source = CursedMobsConfig.FIXED_ASSIGNMENTS.get();
        // fixedSource starts null and a list never equals null, so the first call always parses.
        if (source.equals(fixedSource)) return;

        Map<String, FixedRule> byId = new LinkedHashMap<>();
        Map<String, FixedRule> byNamespace = new LinkedHashMap<>();
        List<String> invalid = new ArrayList<>();

        for (String entry : source) {
            // Limit -1 keeps trailing empty fields, so "minecraft:zombie=" gives an empty
            // technique and is rejected. Example: "minecraft:zombie=T=0.5" gives key
            // minecraft:zombie, technique t and chance 0.5.
            String[] parts = entry.split("=", -1);
            boolean wellFormed = parts.length == 2 || parts.length == 3;
            String key = wellFormed ? parts[0].trim() : "";
            String technique = wellFormed ? parts[1].trim().toLowerCase(Locale.ROOT) : "";
            double chance = 1.0;
            if (wellFormed && parts.length == 3) {
                try {
                    chance = Double.parseDouble(parts[2].trim());
                } catch (NumberFormatException notNumber) {
                    // Blanking the key sends an entry with an unparseable chance into the invalid
                    // branch below.
                    key = "";
                }
            }
            // The chance must lie in 0..1 inclusive. The technique is lowercased before the
            // registry check, but the key keeps its case.
            if (key.isEmpty() || technique.isEmpty() || !CursedAIRegistry.isValidType(technique)
                    || chance < 0.0 || chance > 1.0) {
                invalid.add(entry);
                continue;
            }
            FixedRule rule = new FixedRule(technique, chance);
            // A later entry with the same key overwrites an earlier one in either map.
            if (key.indexOf(':') >= 0) {
                byId.put(key, rule);
            } else {
                byNamespace.put(key, rule);
            }
        }

        // The warning repeats on every reparse, that is, whenever the config list changes.
        if (!invalid.isEmpty()) {
            LOGGER.warn("[cursedmobs] Ignoring invalid natural_curses.fixedAssignments entries "
                    + "(expected \"entity=technique\" or \"entity=technique=chance\" "
                    + "with a known technique): {}", invalid);
        }

        fixedById = byId;
        fixedByNamespace = byNamespace;
        // Keeps a copy, so a later change to the config list is caught by equals instead of being
        // shared.
        fixedSource = List.copyOf(source);
    }

    /** Exact-entity assignment first; failing that, a whole-mod (namespace) assignment. */
    private static FixedRule resolveFixedAssignment(Mob mob) {
        // An empty list returns before parsing and leaves the cache as it is.
        if (CursedMobsConfig.FIXED_ASSIGNMENTS.get().isEmpty()) return null;
        ensureFixedParsed();
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (key == null) return null;
        // The full id is looked up first, for example minecraft:zombie, and only then its
        // namespace, minecraft.
        FixedRule byId = fixedById.get(key.toString());
        if (byId != null) return byId;
        return fixedByNamespace.get(key.m_135827_());
    }

    private static ServerPlayer nearestPlayer(ServerLevel level, Mob mob) {
        Player player = level.m_45924_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), PLAYER_SEARCH_RADIUS, false);
        // A Player result that is not a ServerPlayer counts as no player.
        return player instanceof ServerPlayer sp ? sp : null;
    }

    /**
     * Checks run in order: target mode, excluded namespace, existing curse markers, then the
     * entity list. The first check that fails returns false.
     */
    private static boolean isEligible(Mob mob) {
        CursedMobsConfig.TargetMode mode = CursedMobsConfig.TARGET_MODE.get();
        // MONSTERS needs the MONSTER category. NON_PASSIVE also accepts Enemy or NeutralMob mobs
        // outside that category. Any other mode skips both checks.
        if (mode == CursedMobsConfig.TargetMode.MONSTERS
                && mob.m_6095_().m_20674_() != MobCategory.MONSTER) return false;
        if (mode == CursedMobsConfig.TargetMode.NON_PASSIVE
                && mob.m_6095_().m_20674_() != MobCategory.MONSTER
                && !(mob instanceof Enemy)
                && !(mob instanceof NeutralMob)) return false;

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // An unregistered type gets an empty id and namespace, so it can match only an empty
        // ENTITY_LIST entry.
        String id = key == null ? "" : key.toString();
        if (key != null && CursedMobsConfig.EXCLUDED_NAMESPACES.get().contains(key.m_135827_())) return false;
        // Mobs that already hold an AI tag, a player curse technique or the sorcerer marker are
        // never cursed naturally.
        if (mob.getPersistentData().m_128441_(CursedMobs.NBT_AI)
                || mob.getPersistentData().m_128441_(CursedMobs.NBT_OMEGA_AI)
                || mob.getPersistentData().m_128441_(CursedMobs.NBT_PLAYER_CURSE_TECHNIQUE)
                || mob.getPersistentData().m_128441_(CursedMobs.NBT_JUJUTSU_SORCERER)) return false;

        String namespace = key == null ? "" : key.m_135827_();
        boolean listed = false;
        for (String entry : CursedMobsConfig.ENTITY_LIST.get()) {
            // An entry matches on the full id, the bare namespace, or the namespace followed by
            // ":*".
            if (entry.equals(id) || entry.equals(namespace) || entry.equals(namespace + ":*")) {
                listed = true;
                break;
            }
        }
        // Whitelist admits only listed mobs; any other mode admits all but the listed ones. An
        // empty list therefore blocks everything under whitelist and nothing otherwise.
        return CursedMobsConfig.LIST_MODE.get() == CursedMobsConfig.ListMode.WHITELIST ? listed : !listed;
    }

    /**
     * An absent or empty ALLOWED_AIS gives every registered type. Otherwise only the entries the
     * registry accepts are kept, in config order and without lowercasing, with duplicates kept.
     */
    private static List<String> buildPool() {
        List<? extends String> configured = CursedMobsConfig.ALLOWED_AIS.get();
        List<String> pool = new ArrayList<>();
        if (configured == null || configured.isEmpty()) {
            pool.addAll(CursedAIRegistry.types());
            return pool;
        }
        for (String type : configured) {
            if (CursedAIRegistry.isValidType(type)) pool.add(type);
        }
        return pool;
    }
}
