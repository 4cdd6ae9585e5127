package com.selvofen.cursedmobs;

import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Optional integrations with difficulty and mob-leveling mods. Each one is
 * gated on its mod being loaded and its config flag. Majrusz's Progressive
 * Difficulty and L2Hostility are reached through reflection; if a lookup
 * fails, that integration logs a warning and disables itself for the rest of
 * the session instead of crashing.
 */
public final class ModCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final String MAJRUSZ_MODID = "majruszsdifficulty";
    public static final String AUTOLEVELING_MODID = "autoleveling";
    public static final String RPG_LEVELING_MODID = "rpgmoblevelingsystem";
    public static final String ASCENDANT_MODID = "ascendant_mobs";
    public static final String L2HOSTILITY_MODID = "l2hostility";

    /** AutoLeveling's per-mob level key in the mob's persistent data (an int). */
    private static final String AUTOLEVELING_NBT_LEVEL = "LEVEL";

    /**
     * Null means not yet checked; each flag caches the mod list answer after its first query.
     */
    private static Boolean majruszLoaded;
    private static Boolean autoLevelingLoaded;
    private static Boolean rpgLevelingLoaded;
    private static Boolean ascendantLoaded;
    private static Boolean l2hostilityLoaded;

    // ---- Majrusz: method handles, resolved lazily ------
    private static boolean majruszReflectionReady;
    /**
     * Once set, it is never cleared, so the init method and every bonus read return early for the
     * rest of the session.
     */
    private static boolean majruszReflectionBroken;
    private static MethodHandle majruszDetermineGameStage; // GameStageHelper.determineGameStage(Player)
    private static MethodHandle majruszStageGetId;         // GameStage.getId()
    private static MethodHandle majruszStageGetOrdinal;    // GameStage.getOrdinal()

    // ---- L2Hostility: method handle, resolved lazily ---
    private static boolean l2hostilityReflectionReady;
    private static boolean l2hostilityReflectionBroken;
    private static MethodHandle l2hostilityOfAny; // DifficultyLevel.ofAny(LivingEntity)

    // ---- RPG Mob Leveling / Ascendant: custom Attribute registry objects ----
    private static Attribute rpgLevelAttribute;
    /**
     * A separate flag is needed because the cached attribute may itself be null; it keeps the
     * registry from being queried on every call.
     */
    private static boolean rpgLevelAttributeResolved;
    private static Attribute ascendantLevelAttribute;
    private static boolean ascendantLevelAttributeResolved;

    private ModCompat() {
    }

    public static boolean isMajruszLoaded() {
        if (majruszLoaded == null) {
            majruszLoaded = ModList.get().isLoaded(MAJRUSZ_MODID);
        }
        return majruszLoaded;
    }

    public static boolean isAutoLevelingLoaded() {
        if (autoLevelingLoaded == null) {
            autoLevelingLoaded = ModList.get().isLoaded(AUTOLEVELING_MODID);
        }
        return autoLevelingLoaded;
    }

    public static boolean isRpgLevelingLoaded() {
        if (rpgLevelingLoaded == null) {
            rpgLevelingLoaded = ModList.get().isLoaded(RPG_LEVELING_MODID);
        }
        return rpgLevelingLoaded;
    }

    public static boolean isAscendantLoaded() {
        if (ascendantLoaded == null) {
            ascendantLoaded = ModList.get().isLoaded(ASCENDANT_MODID);
        }
        return ascendantLoaded;
    }

    public static boolean isL2HostilityLoaded() {
        if (l2hostilityLoaded == null) {
            l2hostilityLoaded = ModList.get().isLoaded(L2HOSTILITY_MODID);
        }
        return l2hostilityLoaded;
    }

    /** Whether ANY of the 4 supported mob-leveling mods is installed, independent of their
     *  config toggles (those only gate whether their level is READ, not whether they're loaded). */
    public static boolean anyMobLevelingModLoaded() {
        // Config toggles are not consulted here.
        return isAutoLevelingLoaded() || isRpgLevelingLoaded() || isAscendantLoaded() || isL2HostilityLoaded();
    }

    /** Logs which supported mods are present, resolving the Majrusz /
     *  L2Hostility reflection hooks for those that are installed. */
    public static void init() {
        // Resolving the hooks here makes a failure show up in the startup log; the score methods
        // still resolve them lazily if this has not run.
        if (isMajruszLoaded()) {
            LOGGER.info("[cursedmobs] Majrusz's Progressive Difficulty detected - game-stage score bonus integration {}.",
                    initMajruszReflection() ? "enabled" : "FAILED to initialize (disabled)");
        }
        if (isAutoLevelingLoaded()) {
            LOGGER.info("[cursedmobs] AutoLeveling detected - mob-level integration available (reads persistent NBT \"{}\").",
                    AUTOLEVELING_NBT_LEVEL);
        }
        if (isRpgLevelingLoaded()) {
            LOGGER.info("[cursedmobs] RPG Mob Leveling System detected - mob-level integration available (reads attribute {}:amlevel_attribute).",
                    RPG_LEVELING_MODID);
        }
        if (isAscendantLoaded()) {
            LOGGER.info("[cursedmobs] Ascendant Mobs detected - mob-level integration available (reads attribute {}:amlevel_attribute).",
                    ASCENDANT_MODID);
        }
        if (isL2HostilityLoaded()) {
            LOGGER.info("[cursedmobs] L2Hostility detected - player-difficulty score bonus and mob-level integration {}.",
                    initL2HostilityReflection() ? "enabled" : "FAILED to initialize (disabled)");
        }
        // Majrusz is checked separately because it is a difficulty mod, not a mob-leveling one.
        if (!isMajruszLoaded() && !anyMobLevelingModLoaded()) {
            LOGGER.info("[cursedmobs] No supported difficulty/leveling mods detected - compat integrations idle.");
        }
    }

    // ---------------------------------------------------------------------
    //  Majrusz's Progressive Difficulty - game-stage score bonus
    // ---------------------------------------------------------------------

    private static boolean initMajruszReflection() {
        if (majruszReflectionReady) {
            return true;
        }
        if (majruszReflectionBroken) {
            return false;
        }
        try {
            Class<?> helper = Class.forName("com.majruszsdifficulty.gamestage.GameStageHelper");
            Class<?> stage = Class.forName("com.majruszsdifficulty.gamestage.GameStage");
            // A public lookup finds only public members of public classes; anything else fails and
            // disables the integration.
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            // The signatures must match exactly, including return types, or the lookup throws and
            // the integration is disabled.
            majruszDetermineGameStage = lookup.findStatic(helper, "determineGameStage",
                    MethodType.methodType(stage, Player.class));
            majruszStageGetId = lookup.findVirtual(stage, "getId", MethodType.methodType(String.class));
            majruszStageGetOrdinal = lookup.findVirtual(stage, "getOrdinal", MethodType.methodType(int.class));
            majruszReflectionReady = true;
            return true;
        } catch (Throwable t) {
            majruszReflectionBroken = true;
            LOGGER.warn("[cursedmobs] Could not hook into Majrusz's Progressive Difficulty (its internals probably changed); the game-stage score bonus is disabled.", t);
            return false;
        }
    }

    /**
     * The extra difficulty-score for this player from their Majrusz game
     * stage: {@link CursedMobsConfig#COMPAT_MAJRUSZ_MASTER_BONUS} for
     * {@code "master"}, {@link CursedMobsConfig#COMPAT_MAJRUSZ_EXPERT_BONUS}
     * for {@code "expert"}, 0 for {@code "normal"} or no stage; unknown ids
     * fall back to the stage ordinal. 0 when the integration is disabled.
     */
    public static double majruszScoreBonus(ServerPlayer player) {
        // The loaded checks and SPEC.isLoaded() come first, so config values are read only once
        // the spec is loaded and reflection is never attempted for an absent mod.
        if (!isMajruszLoaded() || !CursedMobsConfig.SPEC.isLoaded()
                || !CursedMobsConfig.COMPAT_MAJRUSZ_ENABLED.get() || !initMajruszReflection()) {
            return 0.0;
        }
        try {
            Object stage = majruszDetermineGameStage.invoke(player);
            if (stage == null) {
                return 0.0;
            }
            // The constant is on the left of each equals, so a null id falls through to the
            // ordinal check.
            String id = (String) majruszStageGetId.invoke(stage);
            if ("master".equals(id)) {
                return CursedMobsConfig.COMPAT_MAJRUSZ_MASTER_BONUS.get();
            }
            if ("expert".equals(id)) {
                return CursedMobsConfig.COMPAT_MAJRUSZ_EXPERT_BONUS.get();
            }
            if ("normal".equals(id)) {
                return 0.0;
            }
            // Unknown/renamed stage id - fall back to ordinal: 0=normal, 1=expert, 2+=master.
            int ordinal = (int) majruszStageGetOrdinal.invoke(stage);
            if (ordinal >= 2) {
                return CursedMobsConfig.COMPAT_MAJRUSZ_MASTER_BONUS.get();
            }
            return ordinal == 1 ? CursedMobsConfig.COMPAT_MAJRUSZ_EXPERT_BONUS.get() : 0.0;
        } catch (Throwable t) {
            // Flipping both flags makes every later call return 0 through initMajruszReflection
            // without invoking again.
            majruszReflectionReady = false;
            majruszReflectionBroken = true;
            LOGGER.warn("[cursedmobs] Majrusz game-stage lookup threw; disabling the game-stage score bonus for this session.", t);
            return 0.0;
        }
    }

    // ---------------------------------------------------------------------
    //  L2Hostility - player difficulty level as a score bonus
    // ---------------------------------------------------------------------

    private static boolean initL2HostilityReflection() {
        if (l2hostilityReflectionReady) {
            return true;
        }
        if (l2hostilityReflectionBroken) {
            return false;
        }
        try {
            Class<?> difficultyLevel = Class.forName("dev.xkmc.l2hostility.content.logic.DifficultyLevel");
            // The parameter is declared as LivingEntity, so the same handle serves both the player
            // bonus and the mob-level read.
            l2hostilityOfAny = MethodHandles.publicLookup().findStatic(difficultyLevel, "ofAny",
                    MethodType.methodType(int.class, LivingEntity.class));
            l2hostilityReflectionReady = true;
            return true;
        } catch (Throwable t) {
            l2hostilityReflectionBroken = true;
            LOGGER.warn("[cursedmobs] Could not hook into L2Hostility (its internals probably changed); the L2Hostility integrations are disabled.", t);
            return false;
        }
    }

    /** Reads {@code DifficultyLevel.ofAny(entity)}. {@code -1} if the hook
     *  isn't available or the lookup failed; a failed lookup also disables the
     *  integration for the rest of the session. */
    private static int l2hostilityLevelOf(LivingEntity entity) {
        if (!initL2HostilityReflection()) {
            return -1;
        }
        try {
            return (int) l2hostilityOfAny.invoke(entity);
        } catch (Throwable t) {
            l2hostilityReflectionReady = false;
            // These flags are shared, so a failure here also disables l2hostilityScoreBonus and
            // the L2Hostility source in findMobLevel.
            l2hostilityReflectionBroken = true;
            LOGGER.warn("[cursedmobs] L2Hostility level lookup threw; disabling the L2Hostility integrations for this session.", t);
            return -1;
        }
    }

    /** The extra difficulty-score for this player from their L2Hostility
     *  level: {@code min(level * factor, cap)}, 0 when the integration is
     *  disabled or the level is not positive. */
    public static double l2hostilityScoreBonus(ServerPlayer player) {
        if (!isL2HostilityLoaded() || !CursedMobsConfig.SPEC.isLoaded()
                || !CursedMobsConfig.COMPAT_L2HOSTILITY_ENABLED.get()) {
            return 0.0;
        }
        int level = l2hostilityLevelOf(player);
        // Covers both level 0 and the -1 returned when the hook is unavailable.
        if (level <= 0) {
            return 0.0;
        }
        // Example: level 30 with factor 0.5 gives 15, which a cap of 10 clamps to 10. The outer
        // max turns a negative factor or cap into 0.
        double bonus = level * CursedMobsConfig.COMPAT_L2HOSTILITY_SCORE_FACTOR.get();
        return Math.max(0.0, Math.min(bonus, CursedMobsConfig.COMPAT_L2HOSTILITY_MAX_BONUS.get()));
    }

    // ---------------------------------------------------------------------
    //  Direct mob-level reads (AutoLeveling / RPG Mob Leveling / Ascendant / L2Hostility)
    // ---------------------------------------------------------------------

    /** Whether the mob-level integration is enabled in the config AND at
     *  least one of the 4 supported mob-leveling mods is installed. */
    public static boolean mobLevelIntegrationActive() {
        // SPEC.isLoaded() is checked before get(), so the flag is read only after the config has
        // loaded.
        return CursedMobsConfig.SPEC.isLoaded() && CursedMobsConfig.COMPAT_MOB_LEVEL_ENABLED.get()
                && anyMobLevelingModLoaded();
    }

    /**
     * The extra difficulty-score from this mob's level: level times
     * {@link CursedMobsConfig#COMPAT_MOB_LEVEL_SCORE_PER_LEVEL}, capped at
     * {@link CursedMobsConfig#COMPAT_MOB_LEVEL_MAX_BONUS}; 0 when the
     * integration is inactive or no level is found.
     */
    public static double mobLevelScoreBonus(Mob mob) {
        if (!mobLevelIntegrationActive()) {
            return 0.0;
        }
        // -1 from findMobLevel means no source had a level.
        double level = findMobLevel(mob);
        if (level <= 0.0) {
            return 0.0;
        }
        // Example: level 20 at 0.25 per level gives 5, under a cap of 8, so 5 is returned.
        double bonus = level * CursedMobsConfig.COMPAT_MOB_LEVEL_SCORE_PER_LEVEL.get();
        return Math.max(0.0, Math.min(bonus, CursedMobsConfig.COMPAT_MOB_LEVEL_MAX_BONUS.get()));
    }

    /** A mob's level from the first source that yields one: AutoLeveling's
     *  NBT, then RPG Mob Leveling / Ascendant's {@code amlevel_attribute},
     *  then L2Hostility's {@code ofAny}; -1 if none applies. */
    private static double findMobLevel(Mob mob) {
        // 3 = int tag type
        if (isAutoLevelingLoaded() && mob.getPersistentData().m_128425_(AUTOLEVELING_NBT_LEVEL, 3)) {
            // Stored zero-based; +1 makes it 1-based.
            return mob.getPersistentData().m_128451_(AUTOLEVELING_NBT_LEVEL) + 1.0;
        }
        if (isRpgLevelingLoaded()) {
            Double value = attributeValue(mob, rpgLevelAttr());
            // Missing attributes and values of 0 or less fall through to the next source.
            if (value != null && value > 0.0) {
                return value;
            }
        }
        if (isAscendantLoaded()) {
            Double value = attributeValue(mob, ascendantLevelAttr());
            if (value != null && value > 0.0) {
                return value;
            }
        }
        // L2Hostility is consulted last. A failed lookup here returns -1 and disables it for the
        // session.
        if (isL2HostilityLoaded()) {
            int value = l2hostilityLevelOf(mob);
            if (value > 0) {
                return value;
            }
        }
        return -1.0;
    }

    private static Attribute rpgLevelAttr() {
        if (!rpgLevelAttributeResolved) {
            // Resolved once on first use; the result is cached even if it is null, and
            // attributeValue then reports the attribute as absent.
            rpgLevelAttribute = ForgeRegistries.ATTRIBUTES
                    .getValue(new ResourceLocation(RPG_LEVELING_MODID, "amlevel_attribute"));
            rpgLevelAttributeResolved = true;
        }
        return rpgLevelAttribute;
    }

    private static Attribute ascendantLevelAttr() {
        if (!ascendantLevelAttributeResolved) {
            ascendantLevelAttribute = ForgeRegistries.ATTRIBUTES
                    .getValue(new ResourceLocation(ASCENDANT_MODID, "amlevel_attribute"));
            ascendantLevelAttributeResolved = true;
        }
        return ascendantLevelAttribute;
    }

    /** Safe read of an attribute's current value on {@code mob},
     *  {@code null} if the attribute isn't registered or this mob doesn't
     *  carry it. */
    private static Double attributeValue(Mob mob, Attribute attribute) {
        // Null from either check is treated by findMobLevel like no level, so the next source is
        // tried.
        if (attribute == null || !mob.m_21204_().m_22171_(attribute)) {
            return null;
        }
        AttributeInstance instance = mob.m_21051_(attribute);
        return instance == null ? null : instance.m_22135_();
    }
}
