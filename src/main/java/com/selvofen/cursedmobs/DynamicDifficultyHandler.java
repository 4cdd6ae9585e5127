package com.selvofen.cursedmobs;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Wiring for {@link CursedDifficultyData}: listens for events that move the difficulty
 * score (advancements earned, deaths, a player staying alive another minute) and exposes
 * the formulas that turn that score into a spawn-chance multiplier, a max-health
 * multiplier and the unlocked AI tiers.
 */
@Mod.EventBusSubscriber(modid = CursedMobs.MODID)
public final class DynamicDifficultyHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    private DynamicDifficultyHandler() {}

    /**
     * The 3-tier unlock model. Every cursed AI type belongs to exactly one tier: the config
     * lists win, then a registered builtin tier, otherwise {@link #WEAK} (see {@link #tierOf}).
     * Higher scores unlock more tiers ({@link #filterByTier}).
     *
     * @see CursedMobsConfig#TIER_STRONG
     * @see CursedMobsConfig#TIER_MID
     * @see CursedMobsConfig#STRONG_TIER_THRESHOLD
     * @see CursedMobsConfig#MID_TIER_THRESHOLD
     */
    public enum Tier { WEAK, MID, STRONG }

    /**
     * True when the config isn't loaded or {@link CursedMobsConfig#DYNAMIC_DIFFICULTY_ENABLED}
     * is false: no advancement/survival score gain and no death penalty.
     */
    private static boolean isInactive() {
        return !CursedMobsConfig.SPEC.isLoaded() || !CursedMobsConfig.DYNAMIC_DIFFICULTY_ENABLED.get();
    }

    /**
     * Score gain is paused (but deaths still apply — see {@link #onPlayerDeath}) for any
     * player whose level is currently on peaceful difficulty.
     */
    private static boolean gainsFrozen(ServerPlayer player) {
        // Checked per player against the difficulty of the level they are in now.
        return player.m_284548_().m_46791_() == Difficulty.PEACEFUL;
    }

    // -- Events that move the score -----------------------------------------------

    /**
     * Advancements count once per player:
     * {@link CursedDifficultyData#markAdvancementCounted} guards against double-counting.
     */
    @SubscribeEvent
    public static void onAdvancementEarn(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (isInactive() || gainsFrozen(player)) return;
        ResourceLocation advId = event.getAdvancement().m_138327_();
        // The boost is looked up before marking, so an advancement with no positive boost is never
        // recorded and would still count if a boost were configured later.
        double boost = advancementBoost(advId.toString());
        if (boost <= 0) return;
        CursedDifficultyData data = CursedDifficultyData.get(player.m_284548_().m_7654_());
        // Marking comes first, so a second earn of the same advancement returns here without any
        // score.
        if (!data.markAdvancementCounted(player.m_20148_(), advId.toString())) return;
        data.addScore(player.m_20148_(), boost);
    }

    /**
     * Counts one alive tick per player tick and grants
     * {@link CursedMobsConfig#SURVIVAL_POINTS_PER_MINUTE} every 1200 counted ticks
     * (see {@link CursedDifficultyData#tickAlive}).
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, giving one alive tick per game tick instead of two.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Dead players and players on peaceful make no progress but keep their partial count.
        if (!player.m_6084_() || isInactive() || gainsFrozen(player)) return;
        CursedDifficultyData.get(player.m_284548_().m_7654_())
                .tickAlive(player.m_20148_(), CursedMobsConfig.SURVIVAL_POINTS_PER_MINUTE.get());
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Unlike gains, the penalty applies on peaceful as well.
        if (isInactive()) return;
        CursedDifficultyData data = CursedDifficultyData.get(player.m_284548_().m_7654_());
        // A negative delta is clamped at MIN_SCORE by setScore, so a score of 3 with a penalty of
        // 10 ends at 0.
        data.addScore(player.m_20148_(), -CursedMobsConfig.DEATH_PENALTY.get());
        // Restart the progress toward the next survival minute.
        data.resetAliveTicks(player.m_20148_());
    }

    // -- Pure score-to-multiplier math ---------------------------------------------

    private static double advancementBoost(String advancementId) {
        for (String entry : CursedMobsConfig.ADVANCEMENT_BOOSTS.get()) {
            // Splits at the last '=', and eq <= 0 skips entries with nothing before it.
            // "minecraft:story/mine_diamond = 5" gives 5.
            int eq = entry.lastIndexOf('=');
            if (eq <= 0) continue;
            if (!entry.substring(0, eq).trim().equals(advancementId)) continue;
            try {
                // The first matching entry wins, even when its value does not parse.
                return Double.parseDouble(entry.substring(eq + 1).trim());
            } catch (NumberFormatException ignored) {
                return 0; // bad config entry — counts for nothing rather than crashing
            }
        }
        return 0;
    }

    /** Flat difficulty-score contribution from optional cross-mod integrations. */
    public static double compatScoreBonus(ServerPlayer player) {
        return ModCompat.majruszScoreBonus(player) + ModCompat.l2hostilityScoreBonus(player);
    }

    /** Stored score plus the compat bonus, clamped, read from world data on demand. */
    public static double effectiveScore(ServerPlayer player) {
        CursedDifficultyData data = CursedDifficultyData.get(player.m_284548_().m_7654_());
        double score = data.getScore(player.m_20148_());
        // The bonus is added before clamping, so a score of 95 plus a bonus of 10 gives 100.
        return Mth.m_14008_(score + compatScoreBonus(player),
                CursedDifficultyData.MIN_SCORE, CursedDifficultyData.MAX_SCORE);
    }

    /**
     * Spawn-chance multiplier for the given effective score: linearly scales from
     * {@link CursedMobsConfig#MIN_CHANCE_MULTIPLIER} at score 0 up to
     * {@link CursedMobsConfig#MAX_CHANCE_MULTIPLIER} at the maximum score of 100.
     */
    public static double chanceMultiplier(double score) {
        // With min 0.5, max 2 and score 50: t is 0.5, so the result is 1.25.
        double t = Mth.m_14008_(score / CursedDifficultyData.MAX_SCORE, 0.0, 1.0);
        double min = CursedMobsConfig.MIN_CHANCE_MULTIPLIER.get();
        double max = CursedMobsConfig.MAX_CHANCE_MULTIPLIER.get();
        return min + (max - min) * t;
    }

    // -- Per-mob health overrides --

    /**
     * One parsed {@link CursedMobsConfig#HEALTH_OVERRIDES} entry: a fixed max-health
     * multiplier, or (when {@code ranged} is true) one interpolated between {@code min} and
     * {@code max} by the difficulty score - see {@link #resolve}.
     */
    private record HealthOverride(double min, double max, boolean ranged) {
        double resolve(double score) {
            if (!ranged) return min;
            double t = Mth.m_14008_(score / CursedDifficultyData.MAX_SCORE, 0.0, 1.0);
            return min + (max - min) * t;
        }
    }

    /** {@code target = number} or {@code target = number..number} (the latter scales with difficulty). */
    private static final Pattern OVERRIDE_PATTERN =
            Pattern.compile("\\s*([\\w.-]+(?::[\\w./-]+)?)\\s*=\\s*(\\d+(?:\\.\\d+)?)(?:\\s*\\.\\.\\s*(\\d+(?:\\.\\d+)?))?\\s*");

    // Re-parsed lazily whenever the config list's contents change, cached otherwise.
    private static List<? extends String> overrideSource = null;
    private static Map<String, HealthOverride> overridesById = Map.of();
    private static Map<String, HealthOverride> overridesByNamespace = Map.of();

    private static synchronized void ensureOverridesParsed() {
        List<? extends String> current = CursedMobsConfig.HEALTH_OVERRIDES.get();
        // Compares contents, so an edited list triggers a reparse and an unchanged list is parsed
        // only once.
        if (current.equals(overrideSource)) return;

        Map<String, HealthOverride> byId = new LinkedHashMap<>();
        Map<String, HealthOverride> byNamespace = new LinkedHashMap<>();
        List<String> malformed = new ArrayList<>();
        for (String entry : current) {
            Matcher matcher = OVERRIDE_PATTERN.matcher(entry);
            if (!matcher.matches()) {
                malformed.add(entry);
                continue;
            }
            String target = matcher.group(1);
            double min = Double.parseDouble(matcher.group(2));
            boolean ranged = matcher.group(3) != null;
            double max = ranged ? Double.parseDouble(matcher.group(3)) : min;
            // "3..1" is stored as 1..3.
            if (ranged && max < min) { // normalize a reversed range
                double tmp = min; min = max; max = tmp;
            }
            HealthOverride override = new HealthOverride(min, max, ranged);
            // A target with a colon matches one mob, while "minecraft" alone covers every mob in
            // that namespace. A later entry for the same target replaces an earlier one.
            if (target.indexOf(':') >= 0) {
                byId.put(target, override); // exact "modid:mobid" match
            } else {
                byNamespace.put(target, override); // bare modid, matched against the whole namespace
            }
        }
        if (!malformed.isEmpty()) {
            LOGGER.warn("[cursedmobs] Ignoring invalid cursed_health.healthOverrides entries "
                    + "(expected \"target=number\" or \"target=number..number\"): {}", malformed);
        }
        overridesById = byId;
        overridesByNamespace = byNamespace;
        // The copy keeps later changes to the config list from also changing the cached source.
        overrideSource = List.copyOf(current);
    }

    /**
     * Effective max-health multiplier for this specific mob type at this difficulty score:
     * an explicit {@link CursedMobsConfig#HEALTH_OVERRIDES} entry (exact {@code modid:mobid}
     * match first, then bare {@code modid} namespace fallback) wins; otherwise this falls
     * back to {@link #healthMultiplier}. Clamped to [1.0, 20.0].
     */
    public static double resolveHealthMultiplier(LivingEntity entity, double score) {
        HealthOverride override = null;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // An empty list skips parsing and never consults the cached maps.
        if (key != null && !CursedMobsConfig.HEALTH_OVERRIDES.get().isEmpty()) {
            ensureOverridesParsed();
            override = overridesById.get(key.toString());
            if (override == null) override = overridesByNamespace.get(key.m_135827_());
        }

        double multiplier = override != null ? override.resolve(score) : healthMultiplier(score);
        // The clamp applies to both paths. An override of 50 gives 20 and 0.5 gives 1.0, so health
        // is never reduced.
        return Mth.m_14008_(multiplier, 1.0, 20.0);
    }

    /**
     * Global max-health multiplier. When {@link CursedMobsConfig#HEALTH_SCALE_WITH_DIFFICULTY}
     * is off this is always exactly {@link CursedMobsConfig#BASE_HEALTH_MULTIPLIER}; when on,
     * it scales from {@code BASE_HEALTH_MULTIPLIER} (score 0) up to
     * {@link CursedMobsConfig#MAX_HEALTH_MULTIPLIER} (score 100).
     */
    public static double healthMultiplier(double score) {
        double base = CursedMobsConfig.BASE_HEALTH_MULTIPLIER.get();
        if (!CursedMobsConfig.HEALTH_SCALE_WITH_DIFFICULTY.get()) return base;
        double t = Mth.m_14008_(score / CursedDifficultyData.MAX_SCORE, 0.0, 1.0);
        double max = CursedMobsConfig.MAX_HEALTH_MULTIPLIER.get();
        // With base 1, max 3 and score 25: 1 + 2 × 0.25 = 1.5.
        return base + (max - base) * t;
    }

    // -- 3-tier model --------------------------------------------------------------

    /** Default tiers registered for AI types through {@link #registerBuiltinTier}. */
    private static final ConcurrentHashMap<String, Tier> BUILTIN_TIERS =
            new ConcurrentHashMap<>();

    public static void registerBuiltinTier(String aiType, Tier tier) {
        BUILTIN_TIERS.put(aiType, tier);
    }

    /** Config entry ({@link CursedMobsConfig#TIER_STRONG}/{@link CursedMobsConfig#TIER_MID}) wins over a builtin default. */
    public static Tier tierOf(String aiType) {
        // STRONG is checked first, so a type in both lists is STRONG.
        if (CursedMobsConfig.TIER_STRONG.get().contains(aiType)) return Tier.STRONG;
        if (CursedMobsConfig.TIER_MID.get().contains(aiType)) return Tier.MID;
        Tier builtin = BUILTIN_TIERS.get(aiType);
        if (builtin != null) return builtin;
        return Tier.WEAK;
    }

    /** The full set of tiers a given difficulty score unlocks (always includes {@link Tier#WEAK}). */
    public static Set<Tier> unlockedTiers(double score) {
        Set<Tier> tiers = new HashSet<>();
        tiers.add(Tier.WEAK);
        // The thresholds are checked independently. If the STRONG threshold is below the MID one,
        // a score between them unlocks STRONG without MID.
        if (score >= CursedMobsConfig.MID_TIER_THRESHOLD.get()) tiers.add(Tier.MID);
        if (score >= CursedMobsConfig.STRONG_TIER_THRESHOLD.get()) tiers.add(Tier.STRONG);
        return tiers;
    }

    /** Filters a pool down to only types whose tier the given score unlocks. */
    public static List<String> filterByTier(List<String> pool, double score) {
        Set<Tier> unlocked = unlockedTiers(score);
        List<String> filtered = new ArrayList<>(pool.size());
        for (String aiType : pool) {
            // Each type's tier is looked up again here, so config changes apply on the next call.
            if (unlocked.contains(tierOf(aiType))) filtered.add(aiType);
        }
        return filtered;
    }
}
