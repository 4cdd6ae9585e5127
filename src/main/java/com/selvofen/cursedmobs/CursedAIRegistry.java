/*
 * Maps cursed-mob type names to JJK AI procedures and technique ids, and turns a living entity
 * into a given type or back out of it. applyAI always starts with clearAI, which wipes
 * persistent-data keys, granted effects and the health modifier. It then writes the type and
 * technique id, adds per-type effects, the reverse-cursed flag and any technique gear, and
 * finishes with the max-health modifier. The base type tables are fixed when the class loads, and
 * addon techniques come from AddonTechniques. Gear rules parsed from the config are cached in
 * static fields under the class lock and rebuilt whenever the configured list differs from the one
 * last parsed.
 */
package com.selvofen.cursedmobs;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AIChosoProcedure;
import net.mcreator.jujutsucraft.procedures.AIDagonProcedure;
import net.mcreator.jujutsucraft.procedures.AIEightHandledSwrodDivergentSilaDivineGeneralMahoragaProcedure;
import net.mcreator.jujutsucraft.procedures.AIFushiguroMegumiProcedure;
import net.mcreator.jujutsucraft.procedures.AIFushiguroTojiProcedure;
import net.mcreator.jujutsucraft.procedures.AIGetoSchoolDaysProcedure;
import net.mcreator.jujutsucraft.procedures.AIGojoSchoolDaysProcedure;
import net.mcreator.jujutsucraft.procedures.AIHakariProcedure;
import net.mcreator.jujutsucraft.procedures.AIHanaKurusuProcedure;
import net.mcreator.jujutsucraft.procedures.AIHanamiProcedure;
import net.mcreator.jujutsucraft.procedures.AIHigurumaProcedure;
import net.mcreator.jujutsucraft.procedures.AIInoTakumaProcedure;
import net.mcreator.jujutsucraft.procedures.AIInumakiTogeProcedure;
import net.mcreator.jujutsucraft.procedures.AIIshigoriRyuProcedure;
import net.mcreator.jujutsucraft.procedures.AIItadoriYujiProcedure;
import net.mcreator.jujutsucraft.procedures.AIJogoProcedure;
import net.mcreator.jujutsucraft.procedures.AIKashimoHajimeProcedure;
import net.mcreator.jujutsucraft.procedures.AIKugisakiNobaraProcedure;
import net.mcreator.jujutsucraft.procedures.AIKurourushiProcedure;
import net.mcreator.jujutsucraft.procedures.AIKusakabeAtsuyaProcedure;
import net.mcreator.jujutsucraft.procedures.AIMahitoProcedure;
import net.mcreator.jujutsucraft.procedures.AIMeiMeiProcedure;
import net.mcreator.jujutsucraft.procedures.AIMergedBeastAgitoProcedure;
import net.mcreator.jujutsucraft.procedures.AIMiguelProcedure;
import net.mcreator.jujutsucraft.procedures.AINanamiKentoProcedure;
import net.mcreator.jujutsucraft.procedures.AINishimiyaProcedure;
import net.mcreator.jujutsucraft.procedures.AIOkkotsuProcedure;
import net.mcreator.jujutsucraft.procedures.AIPandaProcedure;
import net.mcreator.jujutsucraft.procedures.AISukunaProcedure;
import net.mcreator.jujutsucraft.procedures.AITakabaFumihikoProcedure;
import net.mcreator.jujutsucraft.procedures.AITakakoUroProcedure;
import net.mcreator.jujutsucraft.procedures.AITodoProcedure;
import net.mcreator.jujutsucraft.procedures.AITsukumoYukiProcedure;
import net.mcreator.jujutsucraft.procedures.AIUraumeProcedure;
import net.mcreator.jujutsucraft.procedures.AIYagaProcedure;
import net.mcreator.jujutsucraft.procedures.AIYorozuProcedure;
import net.mcreator.jujutsucraft.procedures.AIYoshinoJunpeiProcedure;
import net.mcreator.jujutsucraft.procedures.AIZeninChojuroProcedure;
import net.mcreator.jujutsucraft.procedures.AIZeninJinichiProcedure;
import net.mcreator.jujutsucraft.procedures.AIZeninMakiProcedure;
import net.mcreator.jujutsucraft.procedures.AIZeninNaoyaProcedure;
import net.mcreator.jujutsucraft.procedures.AIZeninOgiProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Static-only holder; the private constructor blocks instances.
 */
public final class CursedAIRegistry {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** A JJK AI procedure, run for the entity at the given position. */
    @FunctionalInterface
    public interface AIProcedure {
        /**
         * Matches the signature of each JJK procedure's execute method used below, so the table
         * can hold method references directly.
         */
        void run(LevelAccessor world, double x, double y, double z, Entity entity);
    }

    /**
     * Base type name to procedure; insertion order is kept by the LinkedHashMap and exposed by
     * types(), and the unmodifiable wrapper stops later changes.
     */
    private static final Map<String, AIProcedure> AI_MAP;
    static {
        Map<String, AIProcedure> m = new LinkedHashMap<>();
        m.put("choso", AIChosoProcedure::execute);
        m.put("dagon", AIDagonProcedure::execute);
        m.put("megumi", AIFushiguroMegumiProcedure::execute);
        m.put("toji", AIFushiguroTojiProcedure::execute);
        m.put("geto", AIGetoSchoolDaysProcedure::execute);
        m.put("gojo", AIGojoSchoolDaysProcedure::execute);
        m.put("hakari", AIHakariProcedure::execute);
        m.put("hana_kurusu", AIHanaKurusuProcedure::execute);
        m.put("hanami", AIHanamiProcedure::execute);
        m.put("higuruma", AIHigurumaProcedure::execute);
        m.put("ino_takuma", AIInoTakumaProcedure::execute);
        m.put("inumaki", AIInumakiTogeProcedure::execute);
        m.put("ishigori", AIIshigoriRyuProcedure::execute);
        m.put("itadori", AIItadoriYujiProcedure::execute);
        m.put("jogo", AIJogoProcedure::execute);
        m.put("kashimo", AIKashimoHajimeProcedure::execute);
        m.put("kurourushi", AIKurourushiProcedure::execute);
        m.put("kusakabe", AIKusakabeAtsuyaProcedure::execute);
        m.put("mahito", AIMahitoProcedure::execute);
        m.put("mahoraga", AIEightHandledSwrodDivergentSilaDivineGeneralMahoragaProcedure::execute);
        m.put("mei_mei", AIMeiMeiProcedure::execute);
        m.put("miguel", AIMiguelProcedure::execute);
        m.put("nanami", AINanamiKentoProcedure::execute);
        m.put("nishimiya", AINishimiyaProcedure::execute);
        m.put("nobara_kugisaki", AIKugisakiNobaraProcedure::execute);
        m.put("yuta", AIOkkotsuProcedure::execute);
        m.put("sukuna", AISukunaProcedure::execute);
        // meguna and sukuna_heian share the Sukuna procedure; applyAI tells the three apart only
        // by type name.
        m.put("meguna", AISukunaProcedure::execute);
        m.put("sukuna_heian", AISukunaProcedure::execute);
        m.put("takaba", AITakabaFumihikoProcedure::execute);
        m.put("todo", AITodoProcedure::execute);
        m.put("yuki_tsukumo", AITsukumoYukiProcedure::execute);
        m.put("uro_takako", AITakakoUroProcedure::execute);
        m.put("uraume", AIUraumeProcedure::execute);
        m.put("yaga", AIYagaProcedure::execute);
        m.put("yorozu", AIYorozuProcedure::execute);
        m.put("junpei", AIYoshinoJunpeiProcedure::execute);
        m.put("chojuro_zenin", AIZeninChojuroProcedure::execute);
        m.put("jinichi_zenin", AIZeninJinichiProcedure::execute);
        m.put("maki_zenin", AIZeninMakiProcedure::execute);
        m.put("naoya", AIZeninNaoyaProcedure::execute);
        m.put("ogi_zenin", AIZeninOgiProcedure::execute);
        m.put("agito", AIMergedBeastAgitoProcedure::execute);
        m.put("panda", AIPandaProcedure::execute);
        AI_MAP = Collections.unmodifiableMap(m);
    }

    // JJK technique id written to PlayerCurseTechnique for each base type.
    private static final Map<String, Integer> TECHNIQUE_IDS;

    static {
        // Ids are not one-to-one with types: the three Sukuna variants share id 1, and toji,
        // maki_zenin, agito and panda have no entry here, so applyAI asks AddonTechniques for
        // them.
        Map<String, Integer> t = new LinkedHashMap<>();
        t.put("sukuna", 1);
        t.put("meguna", 1);
        t.put("sukuna_heian", 1);
        t.put("gojo", 2);
        t.put("inumaki", 3);
        t.put("jogo", 4);
        t.put("yuta", 5);
        t.put("megumi", 6);
        t.put("kashimo", 7);
        t.put("dagon", 8);
        t.put("yuki_tsukumo", 9);
        t.put("choso", 10);
        t.put("mei_mei", 11);
        t.put("ishigori", 12);
        t.put("nanami", 13);
        t.put("hanami", 14);
        t.put("mahito", 15);
        t.put("mahoraga", 16);
        t.put("takaba", 17);
        t.put("geto", 18);
        t.put("naoya", 19);
        t.put("todo", 20);
        t.put("itadori", 21);
        t.put("jinichi_zenin", 22);
        t.put("kurourushi", 23);
        t.put("uraume", 24);
        t.put("ogi_zenin", 26);
        t.put("higuruma", 27);
        t.put("hana_kurusu", 28);
        t.put("hakari", 29);
        t.put("miguel", 30);
        t.put("kusakabe", 31);
        t.put("chojuro_zenin", 32);
        t.put("yaga", 33);
        t.put("nobara_kugisaki", 34);
        t.put("junpei", 35);
        t.put("nishimiya", 36);
        t.put("uro_takako", 38);
        t.put("yorozu", 39);
        t.put("ino_takuma", 40);
        TECHNIQUE_IDS = Collections.unmodifiableMap(t);
    }

    private CursedAIRegistry() {}

    /**
     * All selectable types: the base types in declared order, followed by the addon
     * techniques known to {@link AddonTechniques}.
     */
    public static Set<String> types() {
        // Base types are copied first so they keep declared order; an addon name equal to a base
        // type is not repeated, because the set drops duplicates.
        Set<String> all = new LinkedHashSet<>(AI_MAP.keySet());
        all.addAll(AddonTechniques.names());
        return all;
    }

    /** A hardcoded base type (its procedure lives in {@link #AI_MAP}). */
    static boolean isBaseType(String type) {
        return AI_MAP.containsKey(type);
    }

    /** True for hardcoded types and addon techniques. */
    public static boolean isValidType(String type) {
        // Base table checked first; AddonTechniques is consulted only for other names.
        return AI_MAP.containsKey(type) || AddonTechniques.contains(type);
    }

    public static AIProcedure get(String type) {
        // A base type wins over an addon technique of the same name; for any other name the result
        // is whatever AddonTechniques.procedure returns.
        AIProcedure base = AI_MAP.get(type);
        if (base != null) return base;
        return AddonTechniques.procedure(type);
    }

    public static void applyAI(LivingEntity entity, String type) {
        // Config may not be loaded yet; fall back to 1.0, which leaves health unchanged.
        applyAI(entity, type, CursedMobsConfig.SPEC.isLoaded() ? CursedMobsConfig.BASE_HEALTH_MULTIPLIER.get() : 1.0);
    }

    /**
     * @param healthMultiplier max health is scaled by this; 1.0 or less leaves it untouched.
     */
    public static void applyAI(LivingEntity entity, String type, double healthMultiplier) {
        // Clearing first means switching types never leaves the previous type's keys, effects or
        // health bonus behind; everything below is written fresh.
        clearAI(entity);
        CompoundTag data = entity.getPersistentData();
        data.m_128359_(CursedMobs.NBT_AI, type);

        // 0 means no base id, for example toji, so the addon lookup runs; a base id of 1 or more
        // is kept without asking addons.
        int techniqueId = TECHNIQUE_IDS.getOrDefault(type, 0);
        if (techniqueId <= 0) {
            // Not a base type: use the addon technique's id, if it has one.
            OptionalInt learned = AddonTechniques.techniqueId(type);
            if (learned.isPresent()) techniqueId = learned.getAsInt();
        }
        // Both keys are written only when some id was found, e.g. gojo stores technique 2 and
        // sorcerer 1.0; otherwise they stay absent because clearAI removed them.
        if (techniqueId > 0) {
            data.m_128347_(CursedMobs.NBT_PLAYER_CURSE_TECHNIQUE, techniqueId);
            data.m_128347_(CursedMobs.NBT_JUJUTSU_SORCERER, 1.0);
        }

        // All three Sukuna variants get the same effect; meguna alone gets the Ten Shadows data on
        // top.
        if ("sukuna".equals(type) || "meguna".equals(type) || "sukuna_heian".equals(type)) {
            // Infinite Sukuna effect at amplifier 19.
            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), -1, 19, false, false, true));
            if ("meguna".equals(type)) {
                applyMegunaTenShadows(data);
            }
        } else if ("gojo".equals(type)) {
            // Same duration of -1 and flags as the Sukuna effect, but at amplifier 0.
            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIX_EYES.get(), -1, 0, false, false, true));
        }

        // applyHealthBonus runs last, so its top-up or clamp uses max health as it stands after
        // all earlier steps.
        applyReverseCursedFlag(entity, type);
        applyTechniqueGear(entity, type);
        applyHealthBonus(entity, healthMultiplier);
    }

    /**
     * Sets the {@code entity_can_use_rct} persistent-data flag when the config allows it:
     * the feature is enabled and the type is either listed, or "all"/"*" is listed and the
     * type is not in the curse list.
     */
    private static void applyReverseCursedFlag(LivingEntity entity, String type) {
        // With the config unloaded or the feature off, nothing is set and the flag stays removed
        // by clearAI.
        if (!CursedMobsConfig.SPEC.isLoaded() || !CursedMobsConfig.REVERSE_CURSED_ENABLED.get()) return;
        List<? extends String> types = CursedMobsConfig.REVERSE_CURSED_TYPES.get();
        // Example: with types ["*"] and curses ["mahito"], gojo gets the flag and mahito does not;
        // also listing mahito in types would grant it, because an explicit listing skips the curse
        // check.
        boolean listed = types.contains(type);
        boolean all = types.contains("all") || types.contains("*");
        boolean isCurse = CursedMobsConfig.REVERSE_CURSED_CURSES.get().contains(type);
        if (listed || (all && !isCurse)) {
            entity.getPersistentData().m_128379_(CursedMobs.NBT_CAN_USE_RCT, true);
        }
    }

    /**
     * Ten Shadows setup for the "meguna" variant: sets {@code flag_start} and
     * {@code HasWeapon1}, enables {@code TenShadowsTechnique4..10} and {@code 14},
     * and sets {@code TenShadowsTechnique1} and {@code 5} to -2.
     */
    private static void applyMegunaTenShadows(CompoundTag data) {
        // After the loop sets 4 to 10 to 1.0, key 5 is overwritten to -2.0, so the end state is 1
        // and 5 at -2.0, 4 and 6 to 10 at 1.0, and 14 at 1.0.
        data.m_128379_("flag_start", true);
        data.m_128379_("HasWeapon1", true);
        for (int i = 4; i <= 10; i++) {
            data.m_128347_("TenShadowsTechnique" + i, 1.0);
        }
        data.m_128347_("TenShadowsTechnique1", -2.0);
        data.m_128347_("TenShadowsTechnique5", -2.0);
        data.m_128347_("TenShadowsTechnique14", 1.0);
    }

    // ---------------------------------------------------------------------
    // Technique gear
    //
    // Built-in and configured equipment rules per technique, applied when
    // the AI is applied.
    // ---------------------------------------------------------------------

    private record GearRule(EquipmentSlot slot, ResourceLocation itemId, double chance) {}

    // Parsed configured rules, re-parsed only when the configured list changes.
    private static List<? extends String> gearSource = null;
    /**
     * Configured rules keyed by lowercase type; the map is replaced as a whole on each reparse.
     */
    private static Map<String, List<GearRule>> gearByType = Map.of();
    /**
     * Item ids already warned about, so each missing item logs once; reset on every reparse so a
     * changed config warns again.
     */
    private static Set<String> warnedMissingItems = new HashSet<>();

    /**
     * Compares the live config list with the copy from the last parse; equal contents skip
     * reparsing, so repeated applyAI calls cost one list comparison. The first call always parses
     * because gearSource starts null.
     */
    private static synchronized void ensureGearParsed() {
        List<? extends String> source = CursedMobsConfig.TECHNIQUE_GEAR.get();
        if (source.equals(gearSource)) return;

        Map<String, List<GearRule>> byType = new LinkedHashMap<>();
        List<String> invalid = new ArrayList<>();

        for (String entry : source) {
            // Limit -1 keeps trailing empty fields, so "gojo=head=" gives three parts with an
            // empty item id rather than two parts.
            String[] parts = entry.split("=", -1);
            // Example: "gojo=head=minecraft:diamond_helmet=0.5" has four parts; an entry with two
            // or five parts becomes type "" and slot null and is rejected below.
            boolean okLen = parts.length == 3 || parts.length == 4;
            String type = okLen ? parts[0].trim().toLowerCase(Locale.ROOT) : "";
            EquipmentSlot slot = okLen ? slotByName(parts[1].trim()) : null;
            ResourceLocation itemId = okLen
                    ? ResourceLocation.m_135820_(parts[2].trim().toLowerCase(Locale.ROOT)) : null;
            double chance = 1.0;
            if (okLen && parts.length == 4) {
                try {
                    chance = Double.parseDouble(parts[3].trim());
                } catch (NumberFormatException e) {
                    slot = null; // invalid chance fails the whole entry
                }
            }
            // Any unknown slot, malformed item id, type unknown to isValidType, or chance outside
            // 0 to 1 drops only this entry; the rest still load.
            if (slot == null || itemId == null || !isValidType(type)
                    || chance < 0.0 || chance > 1.0) {
                invalid.add(entry);
                continue;
            }
            // Rules keep config order per type; several rules for one slot are all applied in
            // turn, so a later one replaces the item equipped by an earlier one.
            byType.computeIfAbsent(type, k -> new ArrayList<>())
                    .add(new GearRule(slot, itemId, Math.max(0.0, Math.min(1.0, chance))));
        }

        // One warning lists every bad entry of this parse; it repeats only after the config list
        // changes and is reparsed.
        if (!invalid.isEmpty()) {
            LOGGER.warn("[cursedmobs] Ignoring invalid technique_gear.gear entries "
                    + "(expected \"technique=slot=item_id\" with a known technique and slot "
                    + "mainhand/offhand/head/chest/legs/feet): {}", invalid);
        }
        gearByType = byType;
        warnedMissingItems = new HashSet<>();
        // An immutable copy is kept, so the next equals check compares against the contents parsed
        // now rather than a list that may change.
        gearSource = List.copyOf(source);
    }

    private static EquipmentSlot slotByName(String name) {
        // Matching ignores case; any other name, such as "hand", yields null and invalidates the
        // entry.
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "mainhand" -> EquipmentSlot.MAINHAND;
            case "offhand" -> EquipmentSlot.OFFHAND;
            case "head" -> EquipmentSlot.HEAD;
            case "chest" -> EquipmentSlot.CHEST;
            case "legs" -> EquipmentSlot.LEGS;
            case "feet" -> EquipmentSlot.FEET;
            default -> null;
        };
    }

    /**
     * Adds a built-in gear rule for the given type; built-in rules are always equipped.
     * Blank types and null slots or items are ignored.
     */
    static synchronized void registerBuiltinGear(String type, EquipmentSlot slot, ResourceLocation itemId) {
        // Keys are trimmed and lowercased the same way configured types are.
        String key = type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty() || slot == null || itemId == null) return;
        // Copy-on-write: fresh lists and a fresh map are built and published in one volatile
        // write, so readers of builtinGearByType see the old map or the new one, never a list
        // being changed.
        Map<String, List<GearRule>> next = new LinkedHashMap<>();
        for (Map.Entry<String, List<GearRule>> e : builtinGearByType.entrySet()) {
            next.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        next.computeIfAbsent(key, k -> new ArrayList<>())
                .add(new GearRule(slot, itemId, 1.0)); // built-in gear: deterministic equip
        Map<String, List<GearRule>> ro = new LinkedHashMap<>();
        for (Map.Entry<String, List<GearRule>> e : next.entrySet()) {
            ro.put(e.getKey(), Collections.unmodifiableList(e.getValue()));
        }
        builtinGearByType = Collections.unmodifiableMap(ro);
    }

    /** Built-in technique gear, replaced as a whole by registerBuiltinGear. */
    private static volatile Map<String, List<GearRule>> builtinGearByType = Map.of();

    /**
     * Equips gear for the type in rule order, rolling each rule's chance and skipping items the
     * registry does not know.
     */
    private static void applyTechniqueGear(LivingEntity entity, String type) {
        if (!CursedMobsConfig.SPEC.isLoaded() || !CursedMobsConfig.TECHNIQUE_GEAR_ENABLED.get()) return;

        // Runs before builtinGearByType is read below.
        JjskCompat.ensureRegistered();
        // Built-in rules first, then the configured ones.
        List<GearRule> rules = new ArrayList<>();
        List<GearRule> builtin = builtinGearByType.get(type);
        if (builtin != null) rules.addAll(builtin);
        // An empty configured list skips parsing, so any rules cached from an earlier non-empty
        // list are left in gearByType but not consulted.
        if (!CursedMobsConfig.TECHNIQUE_GEAR.get().isEmpty()) {
            ensureGearParsed();
            List<GearRule> configured = gearByType.get(type);
            if (configured != null) rules.addAll(configured);
        }
        if (rules.isEmpty()) return;

        for (GearRule rule : rules) {
            // Example: chance 0.25 equips only when the roll is below 0.25; a chance of 1.0 skips
            // the roll and always equips, and 0.0 never equips.
            if (rule.chance() < 1.0 && entity.m_217043_().m_188500_() >= rule.chance()) continue;
            Item item = ForgeRegistries.ITEMS.getValue(rule.itemId());
            // The registry can return the empty item rather than null for an unknown id, so both
            // are treated as missing.
            if (item == null || item == Items.f_41852_) {
                // add returns false for an id already in the set, so each missing id is logged
                // only once until the next reparse.
                if (warnedMissingItems.add(rule.itemId().toString())) {
                    LOGGER.warn("[cursedmobs] technique_gear item does not exist, skipping: {}", rule.itemId());
                }
                continue;
            }
            // A new stack replaces whatever the slot held before.
            entity.m_8061_(rule.slot(), new ItemStack(item));
            if (entity instanceof Mob mob) {
                // Technique gear never drops on death.
                mob.m_21409_(rule.slot(), 0.0F);
            }
        }
    }

    // ---------------------------------------------------------------------
    // Cursed health
    // ---------------------------------------------------------------------

    public static final UUID HEALTH_MODIFIER_UUID = UUID.fromString("8f3c92e4-6b1a-4d0f-9a57-c31d5be07a26");
    /**
     * The fixed UUID lets applyHealthBonus and clearAI find and remove this modifier without
     * touching other modifiers on max health.
     */
    public static final String HEALTH_MODIFIER_NAME = "cursedmobs.health_bonus";

    private static void applyHealthBonus(LivingEntity entity, double healthMultiplier) {
        AttributeInstance maxHealth = entity.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) return;

        // Always clear any prior modifier first so re-applying the same type is idempotent
        // and switching between two cursed types can't stack.
        maxHealth.m_22120_(HEALTH_MODIFIER_UUID);

        // Example: multiplier 2.5 adds a MULTIPLY_TOTAL modifier of 1.5, so a max of 20 becomes 20
        // × (1 + 1.5) = 50 and health is filled to 50; a multiplier of 1.0 or less, or a disabled
        // or unloaded config, adds nothing.
        boolean enabled = CursedMobsConfig.SPEC.isLoaded() && CursedMobsConfig.CURSED_HEALTH_ENABLED.get();
        if (enabled && healthMultiplier > 1.0) {
            maxHealth.m_22125_(new AttributeModifier(
                    HEALTH_MODIFIER_UUID,
                    HEALTH_MODIFIER_NAME,
                    healthMultiplier - 1.0,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));

            // Top up to the new max health.
            entity.m_21153_(entity.m_21233_());
        } else {
            // No bonus: clamp current health to the max.
            entity.m_21153_(Math.min(entity.m_21223_(), entity.m_21233_()));
        }
    }

    // ---------------------------------------------------------------------
    // Reset / removal
    // ---------------------------------------------------------------------

    public static void clearAI(LivingEntity entity) {
        // Removes every key and effect applyAI grants plus tick-handler and summon state; on a mob
        // that was never cursed these removals find nothing and change nothing.
        CompoundTag data = entity.getPersistentData();
        data.m_128473_(CursedMobs.NBT_AI);
        // Leave Omega's key alone while Omega is loaded.
        if (!CursedAITickHandler.isOmegaLoaded()) {
            data.m_128473_(CursedMobs.NBT_OMEGA_AI);
        }
        data.m_128473_(CursedMobs.NBT_PLAYER_CURSE_TECHNIQUE);
        data.m_128473_(CursedMobs.NBT_JUJUTSU_SORCERER);
        // Reverse Cursed Technique flag (set by applyReverseCursedFlag), stripped
        // unconditionally.
        data.m_128473_(CursedMobs.NBT_CAN_USE_RCT);

        // Strip the JJK effects the cursed AI grants, so re-applying doesn't leave stale ones.
        entity.m_21195_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
        entity.m_21195_(JujutsucraftModMobEffects.SIX_EYES.get());
        entity.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
        entity.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());

        // Reverse Cursed Technique timers and key state.
        data.m_128473_(CursedAITickHandler.NBT_RCT_BURST);
        data.m_128473_(CursedAITickHandler.NBT_RCT_CD);
        data.m_128473_("PRESS_M");

        // Ten Shadows and summon state.
        data.m_128473_("flag_start");
        data.m_128473_("HasWeapon1");
        data.m_128473_("flag_agito");
        data.m_128473_("flag_mahoraga");
        // Clears 1 through 20, a wider range than applyMegunaTenShadows writes (1, 4 to 10 and
        // 14), so any Ten Shadows key in that range goes.
        for (int i = 1; i <= 20; i++) {
            data.m_128473_("TenShadowsTechnique" + i);
        }
        data.m_128473_(MegunaShikigami.NBT_SUMMON_WAIT);
        data.m_128473_(MegunaShikigami.NBT_SUMMON_IDX);
        data.m_128473_(MegunaShikigami.NBT_MAH_INF_CD);
        // Toji weapon state.
        data.m_128473_(TojiWeapons.NBT_ARMOURY_GIVEN);
        data.m_128473_(TojiWeapons.NBT_WEAPON_CD);

        AttributeInstance maxHealth = entity.m_21051_(Attributes.f_22276_);
        // Health is clamped only when this modifier was present, so clearing an untouched mob
        // leaves its health alone, while a cursed one cannot keep health above its lowered max.
        if (maxHealth != null && maxHealth.m_22111_(HEALTH_MODIFIER_UUID) != null) {
            maxHealth.m_22120_(HEALTH_MODIFIER_UUID);
            entity.m_21153_(Math.min(entity.m_21223_(), entity.m_21233_()));
        }
    }
}
