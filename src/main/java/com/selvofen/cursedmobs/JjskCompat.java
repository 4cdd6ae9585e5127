package com.selvofen.cursedmobs;

import com.mojang.logging.LogUtils;

import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Optional compatibility with the JJSK mod (mod id {@code jujutsucrafts}).
 * When it is installed and {@link CursedMobsConfig#COMPAT_JJSK_AUTO_TECHNIQUES}
 * is enabled, five of its mob procedures are registered as addon techniques,
 * together with their dynamic-difficulty tiers and Gakuganji's guitar.
 */
public final class JjskCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** JJSK's Forge mod id. */
    public static final String JJSK_MODID = "jujutsucrafts";

    /** Package of JJSK's generated procedure classes. */
    private static final String PROC_PKG = "net.mcreator.jujutsucrafts.procedures.";

    /** Registry name of JJSK's guitar item. */
    private static final String GUITAR_ITEM = "guitar";

    /**
     * Null means the mod list has not been asked yet; the first answer is cached for the rest of
     * the session.
     */
    private static Boolean loaded;
    private static boolean registered = false;

    private JjskCompat() {
    }

    public static boolean isLoaded() {
        if (loaded == null) {
            loaded = ModList.get().isLoaded(JJSK_MODID);
        }
        return loaded;
    }

    /**
     * Only logs whether JJSK is present; the techniques are registered lazily
     * by {@link #ensureRegistered()} once the config has loaded.
     */
    public static void init() {
        if (isLoaded()) {
            LOGGER.info("[cursedmobs] JJSK (jujutsucrafts) detected - 5 addon techniques will auto-register once the server config loads (toggle compat.jjskAutoTechniques).");
        } else {
            LOGGER.info("[cursedmobs] JJSK (jujutsucrafts) not detected - JJSK auto-techniques idle.");
        }
    }

    /**
     * One-shot registration of the JJSK built-ins; does nothing until JJSK is
     * loaded and the config is available.
     */
    static synchronized void ensureRegistered() {
        if (registered) {
            return;
        }
        if (!isLoaded()) {
            return;
        }
        // registered stays false here, so a later call retries once the config is available.
        if (!CursedMobsConfig.SPEC.isLoaded()) {
            return; // config not ready yet - retry on the next call
        }
        if (!CursedMobsConfig.COMPAT_JJSK_AUTO_TECHNIQUES.get()) {
            // Marked done even when disabled, so switching the flag on later in the session
            // registers nothing until restart.
            registered = true;
            LOGGER.info("[cursedmobs] JJSK auto-techniques disabled by config (compat.jjskAutoTechniques=false); not registering the 5 built-ins.");
            return;
        }

        // Set before the registrations, so if one of them throws, later calls do not retry.
        registered = true;

        // The third argument is the technique id; OptionalInt.empty() is used for a mob that has
        // none.
        AddonTechniques.registerBuiltin("dabura", PROC_PKG + "DaburaOnEntityTickUpdateProcedure", OptionalInt.of(71));
        AddonTechniques.registerBuiltin("itadori_modulo", PROC_PKG + "ItadoriYujiModuloOnEntityTickUpdateProcedure", OptionalInt.of(21));
        AddonTechniques.registerBuiltin("gakuganji", PROC_PKG + "GakuganjiAIProcedure", OptionalInt.of(110));
        AddonTechniques.registerBuiltin("kaori_kenjaku", PROC_PKG + "KaoriKenjakuOnEntityTickUpdateProcedure", OptionalInt.of(41));
        AddonTechniques.registerBuiltin("tsurugi_okkotsu", PROC_PKG + "TsurugiOkkotsuOnEntityTickUpdateProcedure", OptionalInt.empty()); // no technique id - heavenly restriction

        // Dynamic-difficulty tiers for the built-ins.
        DynamicDifficultyHandler.registerBuiltinTier("gakuganji", DynamicDifficultyHandler.Tier.MID);
        DynamicDifficultyHandler.registerBuiltinTier("dabura", DynamicDifficultyHandler.Tier.STRONG);
        DynamicDifficultyHandler.registerBuiltinTier("itadori_modulo", DynamicDifficultyHandler.Tier.STRONG);
        DynamicDifficultyHandler.registerBuiltinTier("kaori_kenjaku", DynamicDifficultyHandler.Tier.STRONG);
        DynamicDifficultyHandler.registerBuiltinTier("tsurugi_okkotsu", DynamicDifficultyHandler.Tier.STRONG);

        // Gakuganji holds JJSK's guitar in its main hand.
        CursedAIRegistry.registerBuiltinGear("gakuganji",
                EquipmentSlot.MAINHAND,
                new ResourceLocation(JJSK_MODID, GUITAR_ITEM));
        LOGGER.info("[cursedmobs] JJSK auto-techniques registered: dabura (id 71), itadori_modulo (id 21), gakuganji (id 110, +{}:{}), kaori_kenjaku (id 41), tsurugi_okkotsu (no id - heavenly restriction).",
                JJSK_MODID, GUITAR_ITEM);
    }
}
