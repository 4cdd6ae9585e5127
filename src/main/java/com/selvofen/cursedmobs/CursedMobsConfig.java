/*
 * Builds one Forge configuration specification in a static initializer and exposes each setting as
 * a public static handle. A single builder walks through nine sections in turn. For each section
 * it pushes the section name, defines typed values with defaults, numeric ranges or per-entry list
 * checks, and then pops back to the root. SPEC is built only after every handle has been defined
 * on that builder. The handles are read once the config is loaded, so the code here fixes keys,
 * defaults and bounds, not the live values. The two enums supply the typed choices for targetMode
 * and listMode.
 */
package com.selvofen.cursedmobs;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static state: the class is final and its constructor is private, so every setting is
 * reached as CursedMobsConfig.NAME rather than through an instance.
 */
public final class CursedMobsConfig {

    /** How broadly a natural curse roll may be applied. */
    public enum TargetMode { MONSTERS, NON_PASSIVE, ALL }

    /** How {@link #ENTITY_LIST} is interpreted: blacklist excludes the listed mobs,
     *  whitelist allows ONLY the listed mobs. */
    public enum ListMode { BLACKLIST, WHITELIST }

    /**
     * The finished specification covering every value below. It is assigned as the last statement
     * of the static block, after all defines and pops, so it reflects the complete section tree.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Stored at natural_curses.enabled, default true. The key name enabled recurs in other
     * sections but does not clash, because each copy lives under its own pushed path.
     */
    public static final ForgeConfigSpec.BooleanValue NATURAL_CURSES_ENABLED;
    /**
     * Bounded to 0.0-1.0, default 0.25. By the multiplier formula in dynamic_difficulty, a
     * nearest-player score of 50 gives 0.25 * lerp(0.5, 2.0, 0.5) = 0.25 * 1.25 = 0.3125.
     */
    public static final ForgeConfigSpec.DoubleValue NATURAL_CURSE_CHANCE;
    /**
     * Typed by the TargetMode enum, so only MONSTERS, NON_PASSIVE or ALL are valid; the default is
     * MONSTERS.
     */
    public static final ForgeConfigSpec.EnumValue<TargetMode> TARGET_MODE;
    /**
     * Defaults to a one-entry list holding jujutsucraft. The element check only requires each
     * entry to be a String, so namespaces are not checked against installed mods.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_NAMESPACES;
    /**
     * Chooses how ENTITY_LIST is read. By the description given to users, the default BLACKLIST
     * together with the empty default list excludes no mob.
     */
    public static final ForgeConfigSpec.EnumValue<ListMode> LIST_MODE;
    /**
     * Empty by default. Entries may be full ids or bare namespaces, and the element check accepts
     * either form since it only tests for a String.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ENTITY_LIST;
    /**
     * By its comment, an empty list means every known type may roll. The known-type names appear
     * only in that comment text and are never used to validate entries.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ALLOWED_AIS;
    /**
     * Each entry must contain '=' to pass the element check. Whether the part after '=' names a
     * known technique is not checked by the spec.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FIXED_ASSIGNMENTS;

    /**
     * Stored at spawn_control.blockNaturalSpawns, default false. By its comment, the non-empty
     * default block list therefore has no effect until this is switched on.
     */
    public static final ForgeConfigSpec.BooleanValue BLOCK_NATURAL_SPAWNS;
    /**
     * Defaults to jujutsucraft, the same namespace excluded from curse rolls. The two are separate
     * keys in separate sections and are edited independently.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_NATURAL_SPAWNS;

    /**
     * Stored at cursed_health.enabled, default true; it is the switch for the whole health group
     * below.
     */
    public static final ForgeConfigSpec.BooleanValue CURSED_HEALTH_ENABLED;
    /**
     * Range 1.0-20.0, default 1.5, so this setting cannot be configured below a 1.0x multiplier.
     */
    public static final ForgeConfigSpec.DoubleValue BASE_HEALTH_MULTIPLIER;
    /**
     * Default true. With base 1.5 and max 3.0, the lerp in its comment turns a score of 40 into
     * 1.5 + (3.0 - 1.5) * 0.4 = 2.1.
     */
    public static final ForgeConfigSpec.BooleanValue HEALTH_SCALE_WITH_DIFFICULTY;
    /**
     * Shares the 1.0-20.0 range of the base multiplier. Each bound is validated on its own, so the
     * spec accepts a max below the base.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_HEALTH_MULTIPLIER;
    /**
     * Stored at cursed_health.applyOnCommand, default true.
     */
    public static final ForgeConfigSpec.BooleanValue APPLY_HEALTH_ON_COMMAND;
    /**
     * Entries need only contain '=' to pass. The fixed form (zombie=2.0) and the range form
     * (zombie=1.5..3.0) share this single check, and parsing of the value side is left to whatever
     * reads the list.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> HEALTH_OVERRIDES;

    /**
     * Stored at technique_gear.enabled, default true.
     */
    public static final ForgeConfigSpec.BooleanValue TECHNIQUE_GEAR_ENABLED;
    /**
     * The TOML key is gear, so the full path is technique_gear.gear. The defaults give the
     * mahoraga type one head item and one main-hand item.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TECHNIQUE_GEAR;

    /**
     * Stored at reverse_cursed_technique.enabled, default true.
     */
    public static final ForgeConfigSpec.BooleanValue REVERSE_CURSED_ENABLED;
    /**
     * Key types under reverse_cursed_technique; domain_amplification reuses the key name types,
     * and the two are kept apart by their section paths. The default names twelve types explicitly
     * rather than using the all wildcard.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REVERSE_CURSED_TYPES;
    /**
     * Default of five names: jogo, hanami, dagon, mahito and kurourushi. None of them is in the
     * default types list, so the explicit-listing override described in its comment is not used by
     * default.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REVERSE_CURSED_CURSES;
    /**
     * A fraction of max health in 0.0-1.0. With the default 0.7, a mob with 100 max health starts
     * healing once it falls below 70.
     */
    public static final ForgeConfigSpec.DoubleValue REVERSE_CURSED_HEAL_THRESHOLD;
    /**
     * Seconds in 0.05-1200.0. At 20 ticks per second, which the 1200-ticks-per-minute note below
     * implies, the minimum is one tick and the maximum 24000 ticks; the default of 10 seconds is
     * 200 ticks.
     */
    public static final ForgeConfigSpec.DoubleValue REVERSE_CURSED_BURST_SECONDS;
    /**
     * Seconds in 0.0-1200.0, so zero is accepted. The default of 3 seconds is 60 ticks at the same
     * rate.
     */
    public static final ForgeConfigSpec.DoubleValue REVERSE_CURSED_COOLDOWN_SECONDS;

    /**
     * Stored at domain_amplification.enabled, default true.
     */
    public static final ForgeConfigSpec.BooleanValue DOMAIN_AMP_ENABLED;
    /**
     * The default names fourteen types. The all or * wildcard described in its comment is just
     * another String to the element check.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DOMAIN_AMP_TYPES;

    /**
     * Empty by default. Entries follow the name=class or name=class=id form, but the element check
     * accepts any String, even one without '='.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CUSTOM_TECHNIQUES;

    /**
     * Stored at dynamic_difficulty.enabled, default true.
     */
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_DIFFICULTY_ENABLED;
    /**
     * Range 0.0-100.0 points per minute. At the default 0.5, a player starting from score 0
     * reaches the 100 cap after 200 minutes alive, or 240000 ticks.
     */
    public static final ForgeConfigSpec.DoubleValue SURVIVAL_POINTS_PER_MINUTE;
    /**
     * Range 0.0-100.0. With the default 10, a player at score 6 drops to 0, because its comment
     * clamps the loss there.
     */
    public static final ForgeConfigSpec.DoubleValue DEATH_PENALTY;
    /**
     * Range 0.0-100.0, default 0.5, so at score 0 the base chance is halved. As with the health
     * pair, min and max are validated separately and a min above max is accepted.
     */
    public static final ForgeConfigSpec.DoubleValue MIN_CHANCE_MULTIPLIER;
    /**
     * Default 2.0, so at score 100 the default chance of 0.25 becomes 0.5.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_CHANCE_MULTIPLIER;
    /**
     * Default 25, compared against the same 0-100 score that drives the chance multipliers.
     */
    public static final ForgeConfigSpec.DoubleValue MID_TIER_THRESHOLD;
    /**
     * Default 60. The spec does not require it to exceed MID_TIER_THRESHOLD, because each
     * threshold is range-checked alone.
     */
    public static final ForgeConfigSpec.DoubleValue STRONG_TIER_THRESHOLD;
    /**
     * Entries take the form advancement_id=points. The five defaults add 10 + 10 + 20 + 15 + 10 =
     * 65 points in total.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ADVANCEMENT_BOOSTS;
    /**
     * The default names twelve types. dabura and itadori_modulo are among the addon types listed
     * under jjskAutoTechniques, not in the known-type list of allowedAis.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TIER_STRONG;
    /**
     * The default names sixteen types, including gakuganji from the same addon set. By its
     * comment, a type in neither tier list counts as WEAK.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TIER_MID;

    /**
     * Stored at compat.majruszEnabled, default true.
     */
    public static final ForgeConfigSpec.BooleanValue COMPAT_MAJRUSZ_ENABLED;
    /**
     * Default 15.0 within 0.0-100.0. By the formula in the enable comment, a saved score of 80 at
     * the Expert stage gives 95.
     */
    public static final ForgeConfigSpec.DoubleValue COMPAT_MAJRUSZ_EXPERT_BONUS;
    /**
     * Default 30.0. A saved score of 80 at the Master stage gives 110, which that formula clamps
     * to 100.
     */
    public static final ForgeConfigSpec.DoubleValue COMPAT_MAJRUSZ_MASTER_BONUS;
    /**
     * Stored at compat.l2hostilityEnabled, default true.
     */
    public static final ForgeConfigSpec.BooleanValue COMPAT_L2HOSTILITY_ENABLED;
    /**
     * Default 0.5 per level, so a player difficulty of 40 contributes 40 * 0.5 = 20, which is
     * below the default cap.
     */
    public static final ForgeConfigSpec.DoubleValue COMPAT_L2HOSTILITY_SCORE_FACTOR;
    /**
     * Default 30.0. A player difficulty of 80 yields 80 * 0.5 = 40, which this cap cuts to 30.
     */
    public static final ForgeConfigSpec.DoubleValue COMPAT_L2HOSTILITY_MAX_BONUS;
    /**
     * Stored at compat.mobLevelEnabled. Unlike the other integrations it defaults to false, and
     * its comment also ties it to a one-tick delay of the natural roll.
     */
    public static final ForgeConfigSpec.BooleanValue COMPAT_MOB_LEVEL_ENABLED;
    /**
     * Default 1.0, so a level-12 mob adds 12 to the score used for its own roll.
     */
    public static final ForgeConfigSpec.DoubleValue COMPAT_MOB_LEVEL_SCORE_PER_LEVEL;
    /**
     * Default 30.0, so at the default rate every level from 30 upward adds the same 30.
     */
    public static final ForgeConfigSpec.DoubleValue COMPAT_MOB_LEVEL_MAX_BONUS;
    /**
     * Stored at compat.jjskAutoTechniques, default true.
     */
    public static final ForgeConfigSpec.BooleanValue COMPAT_JJSK_AUTO_TECHNIQUES;

    static {
        // One builder feeds every define, push and pop below. All fields are static final, so Java
        // requires each to be assigned exactly once in this block before the class finishes
        // initialising.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Opens natural_curses; every define up to the matching pop is stored under that prefix.
        b.push("natural_curses");
        NATURAL_CURSES_ENABLED = b.comment(
                        "Whether newly spawned mobs can naturally roll a cursed technique + combat AI.")
                .define("enabled", true);
        // The two strings become two comment lines above the key in the file. defineInRange makes
        // a stored value outside 0.0-1.0 fail the spec's validation.
        NATURAL_CURSE_CHANCE = b.comment(
                        "Base chance (0.0-1.0) for each eligible newly spawned mob to receive a random AI.",
                        "With dynamic difficulty enabled this is scaled by the nearest player's score.")
                .defineInRange("chance", 0.25, 0.0, 1.0);
        // defineEnum ties the stored text to the constant names of TargetMode, so any other word
        // fails validation.
        TARGET_MODE = b.comment(
                        "Which mobs can naturally roll for a cursed technique:",
                        "MONSTERS = only monster-category entities;",
                        "NON_PASSIVE = monsters + neutral mobs that fight back (excludes passive animals);",
                        "ALL = every mob.")
                .defineEnum("targetMode", TargetMode.MONSTERS);
        // defineListAllowEmpty takes the key as a path list, a supplier for the default and a
        // per-element check. The AllowEmpty form lets an empty list count as valid instead of
        // being treated as missing.
        EXCLUDED_NAMESPACES = b.comment(
                        "Mod namespaces whose mobs NEVER roll for a natural curse.",
                        "JujutsuCraft mobs (and addon sorcerers/curses) already have techniques -",
                        "cursing them again would override their own kit.",
                        "Add your JujutsuCraft addon namespaces here, e.g. [\"jujutsucraft\", \"myaddon\"].")
                .defineListAllowEmpty(List.of("excludedNamespaces"), () -> List.of("jujutsucraft"),
                        o -> o instanceof String);
        LIST_MODE = b.comment(
                        "How entityList is interpreted:",
                        "BLACKLIST = every eligible mob EXCEPT the listed entity types can roll.",
                        "WHITELIST = ONLY the listed entity types can roll.")
                .defineEnum("listMode", ListMode.BLACKLIST);
        // ArrayList::new supplies a fresh empty list as the default.
        ENTITY_LIST = b.comment(
                        "Entries for the list above. Accepts full entity ids or whole mod namespaces:",
                        "\"minecraft:zombie\" = just that mob;",
                        "\"iceandfire\" (or \"iceandfire:*\") = every mob from that mod.")
                .defineListAllowEmpty(List.of("entityList"), ArrayList::new,
                        o -> o instanceof String);
        // The known-type text is built once with String.join when the class initialises. It only
        // feeds the comment, and entries are not matched against it.
        ALLOWED_AIS = b.comment(
                        "AI types that can be rolled naturally. Empty = all known types.",
                        "Known types: " + String.join(", ", "choso", "dagon", "megumi", "toji", "geto", "gojo",
                                "hakari", "hana_kurusu", "hanami", "higuruma", "ino_takuma", "inumaki", "ishigori",
                                "itadori", "jogo", "kashimo", "kurourushi", "kusakabe", "mahito", "mahoraga",
                                "mei_mei", "miguel", "nanami", "nishimiya", "nobara_kugisaki", "yuta", "sukuna",
                                "meguna", "sukuna_heian", "takaba", "todo", "yuki_tsukumo", "uro_takako", "uraume",
                                "yaga", "yorozu", "junpei", "chojuro_zenin", "jinichi_zenin", "maki_zenin", "naoya",
                                "ogi_zenin", "agito", "panda"))
                .defineListAllowEmpty(List.of("allowedAis"), ArrayList::new,
                        o -> o instanceof String);
        // The check s.contains("=") rejects entries with no separator, so a bare namespace such as
        // someaddon fails validation while someaddon=mahito passes.
        FIXED_ASSIGNMENTS = b.comment(
                        "Force specific mobs (or every mob from a mod) to ALWAYS spawn with a fixed",
                        "technique instead of rolling randomly. One string per rule: \"entity=technique\".",
                        "\"minecraft:zombie=jogo\"  = every vanilla zombie always gets the jogo technique;",
                        "\"someaddon:sasuke=jogo\"  = that mod's sasuke NPC always gets jogo;",
                        "\"someaddon=mahito\"        = EVERY mob from that namespace always gets mahito.",
                        "The technique must be a known AI type. Precedence: full entity id > namespace.",
                        "A matched rule ALWAYS applies: it ignores the random chance, excludedNamespaces",
                        "and the list/whitelist, but still never overwrites an AI the mob already has.",
                        "Works even when \"enabled\" (the random roll) above is false.",
                        "Malformed entries / unknown techniques are skipped with a warning in the log.")
                .defineListAllowEmpty(List.of("fixedAssignments"), ArrayList::new,
                        o -> o instanceof String s && s.contains("="));
        // Closes natural_curses; without it, spawn_control would nest inside that section.
        b.pop();

        // Calling comment before push attaches the text to the section header rather than to a
        // single key.
        b.comment(
                "Block specific mobs (or whole mods) from spawning NATURALLY.",
                "Independent from natural_curses: this stops mobs from ever appearing,",
                "it does not curse them. Useful to keep the sorcerer AIs on normal mobs",
                "while stopping a mod's own cursed spirits from spawning in the world.")
                .push("spawn_control");
        BLOCK_NATURAL_SPAWNS = b.comment(
                        "Master switch for the block list below.",
                        "false (default) = the list is ignored entirely, so you can turn the",
                        "feature off later without emptying the list - just flip this back to false.")
                .define("blockNaturalSpawns", false);
        // Entries need only be Strings, the same check used for entityList. The default covers the
        // whole jujutsucraft namespace.
        BLOCKED_NATURAL_SPAWNS = b.comment(
                        "Mobs blocked from NATURAL spawning while blockNaturalSpawns is true.",
                        "Only natural / spawner / chunk-generation / patrol spawns are blocked;",
                        "spawn eggs, /summon, mob summoning (e.g. Geto's cursed spirits), breeding",
                        "and structure/boss spawns are ALWAYS allowed.",
                        "Accepts full entity ids or whole mod namespaces, same format as entityList:",
                        "\"jujutsucraft\"                      = every JujutsuCraft mob;",
                        "\"jujutsucraft:cursed_spirit_grade_16\" = just that one.",
                        "Add addon namespaces too - JJSK = \"jujutsucrafts\", JJPR = \"jjkprisonrealmmodrework\".")
                .defineListAllowEmpty(List.of("blockedNaturalSpawns"), () -> List.of("jujutsucraft"),
                        o -> o instanceof String);
        // Closes spawn_control before cursed_health opens at the root.
        b.pop();

        b.comment(
                        "Extra max health for mobs that receive a cursed technique + combat AI.",
                        "Applied as a MULTIPLY_TOTAL attribute modifier on MAX_HEALTH (persists with the mob);",
                        "the mob is healed to its new maximum when the bonus is applied.")
                .push("cursed_health");
        CURSED_HEALTH_ENABLED = b.comment("Whether cursed mobs get bonus max health at all.")
                .define("enabled", true);
        BASE_HEALTH_MULTIPLIER = b.comment(
                        "Max-health multiplier with dynamic difficulty disabled (or score 0).",
                        "1.5 = cursed mobs have 50% more max health.")
                .defineInRange("baseHealthMultiplier", 1.5, 1.0, 20.0);
        HEALTH_SCALE_WITH_DIFFICULTY = b.comment(
                        "Scale the multiplier with the dynamic-difficulty score:",
                        "multiplier = lerp(baseHealthMultiplier, maxHealthMultiplier, score/100),",
                        "using the nearest player within 128 blocks for natural spawns",
                        "(no player nearby = baseHealthMultiplier) and the executing player for the command.")
                .define("scaleWithDifficulty", true);
        MAX_HEALTH_MULTIPLIER = b.comment(
                        "Max-health multiplier at score 100 (used when scaleWithDifficulty is true).")
                .defineInRange("maxHealthMultiplier", 3.0, 1.0, 20.0);
        APPLY_HEALTH_ON_COMMAND = b.comment(
                        "Whether \"/cursedmobs set\" also applies the health bonus (not only natural spawns).")
                .define("applyOnCommand", true);
        // The range form puts '..' between two numbers on the value side; this check only looks
        // for '='.
        HEALTH_OVERRIDES = b.comment(
                        "Per-mob / per-mod overrides of the max-health multiplier, one string per rule:",
                        "\"minecraft:zombie=2.0\"       = that mob always gets a FIXED 2.0x (ignores scaleWithDifficulty);",
                        "\"iceandfire=4.0\"             = every mob from that mod gets a fixed 4.0x;",
                        "\"minecraft:zombie=1.5..3.0\"  = RANGE: lerp(1.5, 3.0, score/100) with the context's",
                        "                               effective score, regardless of the global scaleWithDifficulty;",
                        "\"iceandfire=2.0..5.0\"        = whole-namespace range.",
                        "Precedence: full entity id > namespace > the global base/max settings above.",
                        "Resolved multipliers are clamped to 1.0-20.0. Malformed entries are skipped",
                        "with a warning in the log.")
                .defineListAllowEmpty(List.of("healthOverrides"), ArrayList::new,
                        o -> o instanceof String s && s.contains("="));
        // Closes cursed_health so that technique_gear opens as a sibling section.
        b.pop();

        b.comment(
                        "Automatic equipment for mobs that receive specific techniques.",
                        "Some JujutsuCraft AIs check the mob's equipment: the mahoraga AI only",
                        "acts while the Eight-Handled Wheel is worn on the HEAD slot.")
                .push("technique_gear");
        TECHNIQUE_GEAR_ENABLED = b.comment(
                        "Whether applying an AI (naturally or via command) also equips the items below.")
                .define("enabled", true);
        // Rules follow the documented technique=slot=item_id shape, but the check here only
        // confirms that a '=' is present.
        TECHNIQUE_GEAR = b.comment(
                        "One rule per string: \"technique=slot=item_id\".",
                        "Valid slots: mainhand, offhand, head, chest, legs, feet.",
                        "Defaults equip the mahoraga AI with the Eight-Handled Wheel",
                        "(jujutsucraft:mahoraga_wheel_helmet - REQUIRED by JujutsuCraft's own",
                        "Mahoraga AI, which checks the HEAD slot before acting) and the Sword of",
                        "Extermination (jujutsucraft:sword_of_extermination) in the main hand.",
                        "Equipped items get drop chance 0 so cursed mobs never drop them.",
                        "Malformed entries / unknown items are skipped with a warning in the log.")
                .defineListAllowEmpty(List.of("gear"),
                        () -> List.of(
                                "mahoraga=head=jujutsucraft:mahoraga_wheel_helmet",
                                "mahoraga=mainhand=jujutsucraft:sword_of_extermination=0.5"),
                        o -> o instanceof String s && s.contains("="));
        // Closes technique_gear.
        b.pop();

        b.comment(
                "Reverse Cursed Technique (energia reversa) for cursed mobs.",
                "When a listed AI type is applied (naturally or via command), the mob gets the",
                "NBT flag \"entity_can_use_rct\" = true, which JujutsuCraft's own combat AI",
                "(AIActive2Procedure) reads to let the mob HEAL ITSELF with reverse cursed energy",
                "once its HP drops low. The heal is self-limited by JujutsuCraft (cnt_reverse_lim:",
                "150 ticks of healing if the mob's base curse power >= 800, otherwise 50), so it is",
                "not infinite. Only works for AI types whose brain runs the active-combat helper",
                "(the humanoid technique AIs - sukuna, meguna, megumi, gojo, ... - do; pure physical",
                "types and shikigami may not).")
                .push("reverse_cursed_technique");
        REVERSE_CURSED_ENABLED = b.comment(
                        "Master switch for reverse cursed technique on cursed mobs.",
                        "false = the list below is ignored entirely (no mob gets entity_can_use_rct).")
                .define("enabled", true);
        // Both list keys in this section use List.of suppliers, so their defaults are fixed lists
        // of names.
        REVERSE_CURSED_TYPES = b.comment(
                        "AI types whose mobs can use reverse cursed technique (self-heal).",
                        "One type per string, e.g. [\"sukuna\", \"meguna\", \"sukuna_heian\", \"gojo\"].",
                        "Use \"all\" (or \"*\") as a single entry to enable it for EVERY AI type",
                        "EXCEPT the ones listed in \"curses\" below (curses can't reverse - see there).",
                        "Listing a type here EXPLICITLY always wins, even if it is in \"curses\"",
                        "(manual override: e.g. add \"mahito\" if you want that one curse to heal).",
                        "Defaults to the Sukuna family (the King of Curses reverses damage canonically).",
                        "Unknown type names are simply never matched (no error).")
                .defineListAllowEmpty(List.of("types"),
                        () -> List.of("sukuna", "meguna", "sukuna_heian", "gojo", "uraume",
                                "itadori_modulo", "yuta", "kashimo",
                                "choso", "geto", "ishigori", "yuki_tsukumo"),
                        o -> o instanceof String);
        REVERSE_CURSED_CURSES = b.comment(
                        "AI types considered CURSES (cursed spirits), which canonically cannot use",
                        "reverse cursed technique. These are EXCLUDED from the \"all\"/\"*\" wildcard above.",
                        "They can still be force-enabled by listing them explicitly in \"types\".",
                        "Note: the Sukuna family (sukuna/meguna/sukuna_heian) is intentionally NOT here -",
                        "Sukuna, the King of Curses, is the canonical exception who reverses.")
                .defineListAllowEmpty(List.of("curses"),
                        () -> List.of("jogo", "hanami", "dagon", "mahito", "kurourushi"),
                        o -> o instanceof String);
        // defineInRange keeps the threshold inside 0.0-1.0, so it is always a fraction of max
        // health.
        REVERSE_CURSED_HEAL_THRESHOLD = b.comment(
                        "Start healing when the mob drops below this fraction of its max health",
                        "(0.7 = below 70%). The heal stops on its own once the mob is back to full.")
                .defineInRange("healThreshold", 0.7, 0.0, 1.0);
        REVERSE_CURSED_BURST_SECONDS = b.comment(
                        "How long a single reverse-cursed heal lasts, in SECONDS.",
                        "The heal amount per second is JujutsuCraft's own (it scales with the mob's",
                        "max health), so a longer burst = more total healing. The burst also ends",
                        "early the moment the mob reaches full health. Default 10 seconds.")
                .defineInRange("burstSeconds", 10.0, 0.05, 1200.0);
        REVERSE_CURSED_COOLDOWN_SECONDS = b.comment(
                        "Cooldown between heal bursts, in SECONDS. Default 3 seconds.")
                .defineInRange("cooldownSeconds", 3.0, 0.0, 1200.0);
        // Closes reverse_cursed_technique; domain_amplification can reuse the keys enabled and
        // types only because of this pop.
        b.pop();

        b.comment(
                        "Domain Amplification vs Infinity for cursed mobs.",
                        "The counter to Gojo's Infinity: when a mob of a listed AI type is fighting a",
                        "target that has the Infinity effect, it wraps itself in Domain Amplification",
                        "(JujutsuCraft's own activation) so its attacks can land through Infinity - the",
                        "same reaction JujutsuCraft's native sorcerers have. In vanilla JujutsuCraft this",
                        "is gated by an entity-type tag that arbitrary mobs don't have; this opens it for",
                        "the listed types by driving the activation directly.")
                .push("domain_amplification");
        DOMAIN_AMP_ENABLED = b.comment(
                        "Master switch for reactive Domain Amplification on cursed mobs.")
                .define("enabled", true);
        DOMAIN_AMP_TYPES = b.comment(
                        "AI types that use Domain Amplification against an Infinity user.",
                        "One type per string, or \"all\" (or \"*\") for every type.",
                        "Defaults to the domain users who canonically would (Jogo, Mahito, Hanami and",
                        "the rest of the domain-capable roster). Types without a real counter to Infinity",
                        "gain little from it, but it never hurts to list them.")
                .defineListAllowEmpty(List.of("types"),
                        () -> List.of("jogo", "mahito", "hanami", "dagon", "choso", "meguna",
                                "sukuna", "sukuna_heian", "gojo", "geto", "yuta", "yorozu",
                                "uraume", "kashimo"),
                        o -> o instanceof String);
        // Closes domain_amplification.
        b.pop();

        b.comment(
                        "Support for cursed techniques from OPTIONAL JujutsuCraft ADDONS",
                        "(JJSK, jujutsualm, JujutsuCraftV, ...), wired in by REFLECTION so this mod",
                        "never hard-depends on any addon. Each addon AI procedure has the SAME static",
                        "signature as JujutsuCraft's own:",
                        "public static void execute(LevelAccessor, double x, double y, double z, Entity).")
                .push("addon_techniques");
        // Unlike most rule lists here, this check accepts any String. Entries missing '=' are left
        // to the malformed-entry handling that its comment describes.
        CUSTOM_TECHNIQUES = b.comment(
                        "Register extra AI types backed by an addon procedure. One string per rule:",
                        "\"name=fully.qualified.AIProcedureClass\"      = movement/combat AI only (no technique NBT);",
                        "\"name=fully.qualified.AIProcedureClass=id\"   = also grant PlayerCurseTechnique=id (+ JujutsuSorcerer 1.0).",
                        "Examples:",
                        "  \"ranta=net.mcreator.jujutsucrafts.procedures.AIChosoProcedure=46\"  (JJSK, modid jujutsucrafts, IA + technique);",
                        "  \"someone=net.mcreator.jujutsualm.procedures.AISomeoneProcedure\"    (jujutsualm, AI only, no id).",
                        "The class is resolved LAZILY on first use: if the addon is not installed the type",
                        "still exists (so NBT / technique_gear never break) and its AI dispatch is a harmless",
                        "no-op (logged once). The id is OPTIONAL - without it the mob only gets the movement/",
                        "combat AI; with it the mob also owns and can cast the technique.",
                        "The name must be unique and must NOT collide with a built-in AI type; the id must be",
                        "an integer. Malformed / colliding / duplicate entries are skipped with a log warning.")
                .defineListAllowEmpty(List.of("customTechniques"), ArrayList::new,
                        o -> o instanceof String);
        // Closes addon_techniques.
        b.pop();

        b.comment(
                        "Per-player dynamic difficulty (0-100 score persisted per world).",
                        "Gains are frozen while the world difficulty is Peaceful; the death penalty always applies.")
                .push("dynamic_difficulty");
        DYNAMIC_DIFFICULTY_ENABLED = b.comment(
                        "Master switch. When false, natural curses use the flat base chance and all AI types.")
                .define("enabled", true);
        SURVIVAL_POINTS_PER_MINUTE = b.comment(
                        "Score gained per full minute (1200 ticks) a player stays alive.")
                .defineInRange("survivalPointsPerMinute", 0.5, 0.0, 100.0);
        DEATH_PENALTY = b.comment("Score lost when a player dies (clamped at 0).")
                .defineInRange("deathPenalty", 10.0, 0.0, 100.0);
        // The formula text names 128 blocks as the player search radius; no key in this spec sets
        // that radius.
        MIN_CHANCE_MULTIPLIER = b.comment(
                        "Natural-curse chance multiplier at score 0.",
                        "effectiveChance = chance * lerp(min, max, score/100), using the nearest player",
                        "within 128 blocks of the spawn; no player nearby = plain base chance.")
                .defineInRange("minChanceMultiplier", 0.5, 0.0, 100.0);
        MAX_CHANCE_MULTIPLIER = b.comment("Natural-curse chance multiplier at score 100.")
                .defineInRange("maxChanceMultiplier", 2.0, 0.0, 100.0);
        MID_TIER_THRESHOLD = b.comment(
                        "Score required before MID-tier techniques can be rolled naturally.")
                .defineInRange("midTierThreshold", 25.0, 0.0, 100.0);
        STRONG_TIER_THRESHOLD = b.comment(
                        "Score required before STRONG-tier techniques can be rolled naturally.")
                .defineInRange("strongTierThreshold", 60.0, 0.0, 100.0);
        // Entries without '=' fail the element check; the points after '=' are not checked as
        // numbers here.
        ADVANCEMENT_BOOSTS = b.comment(
                        "One-time score boosts, as \"advancement_id=points\" entries.")
                .defineListAllowEmpty(List.of("advancementBoosts"),
                        () -> List.of(
                                "minecraft:story/enter_the_nether=10",
                                "minecraft:nether/summon_wither=10",
                                "minecraft:story/enter_the_end=20",
                                "minecraft:end/kill_dragon=15",
                                "minecraft:nether/netherite_armor=10"),
                        o -> o instanceof String s && s.contains("="));
        TIER_STRONG = b.comment("AI types locked behind strongTierThreshold.")
                .defineListAllowEmpty(List.of("tierStrong"),
                        () -> List.of("gojo", "sukuna", "meguna", "sukuna_heian", "mahoraga",
                                "yuta", "kashimo", "yorozu", "agito", "uraume", "itadori_modulo",
                                "dabura"),
                        o -> o instanceof String);
        // The tier lists are separate keys, and nothing here stops one type from appearing in
        // both.
        TIER_MID = b.comment(
                        "AI types locked behind midTierThreshold. Everything in neither list is WEAK (always available).")
                .defineListAllowEmpty(List.of("tierMid"),
                        () -> List.of("jogo", "hanami", "dagon", "choso", "mahito", "geto",
                                "hakari", "higuruma", "mei_mei", "todo", "yuki_tsukumo",
                                "ishigori", "kurourushi", "toji", "hana_kurusu", "gakuganji"),
                        o -> o instanceof String);
        // Closes dynamic_difficulty.
        b.pop();

        b.comment(
                        "Integration with third-party difficulty / mob-leveling mods.",
                        "Each integration only does anything when the matching mod is installed;",
                        "everything is read via reflection/NBT/attributes - no hard dependency.")
                .push("compat");
        COMPAT_MAJRUSZ_ENABLED = b.comment(
                        "Majrusz's Progressive Difficulty: add a bonus to the player's effective",
                        "difficulty score based on the current game stage (per-player or global,",
                        "whichever that mod is configured to use).",
                        "effectiveScore = clamp(savedScore + stageBonus, 0, 100).")
                .define("majruszEnabled", true);
        COMPAT_MAJRUSZ_EXPERT_BONUS = b.comment(
                        "Score bonus while the game stage is Expert.")
                .defineInRange("majruszExpertBonus", 15.0, 0.0, 100.0);
        COMPAT_MAJRUSZ_MASTER_BONUS = b.comment(
                        "Score bonus while the game stage is Master.")
                .defineInRange("majruszMasterBonus", 30.0, 0.0, 100.0);
        COMPAT_L2HOSTILITY_ENABLED = b.comment(
                        "L2Hostility: add a bonus to the player's effective difficulty score",
                        "based on that player's L2Hostility difficulty level (which grows as",
                        "the player kills leveled mobs).",
                        "effectiveScore = clamp(savedScore + otherBonuses",
                        "    + min(playerDifficulty * l2hostilityScoreFactor, l2hostilityMaxBonus), 0, 100).")
                .define("l2hostilityEnabled", true);
        COMPAT_L2HOSTILITY_SCORE_FACTOR = b.comment(
                        "Score added per L2Hostility player-difficulty level.")
                .defineInRange("l2hostilityScoreFactor", 0.5, 0.0, 100.0);
        COMPAT_L2HOSTILITY_MAX_BONUS = b.comment(
                        "Cap for the L2Hostility player-difficulty score bonus.")
                .defineInRange("l2hostilityMaxBonus", 30.0, 0.0, 100.0);
        // The longer comment here explains the mod list, the formula and the tick delay together,
        // because all three hang on this single switch.
        COMPAT_MOB_LEVEL_ENABLED = b.comment(
                        "Mob-leveling mods (AutoLeveling, RPG Mob Leveling System, Ascendant Mobs,",
                        "L2Hostility):",
                        "when the spawning mob already has a level, add min(level * mobLevelScorePerLevel,",
                        "mobLevelMaxBonus) to the effective score used by THAT mob's natural-curse roll",
                        "(higher-level mobs are more likely to be cursed, with stronger techniques).",
                        "Also delays the natural-curse roll by one tick so those mods can level the",
                        "mob first. Off by default.")
                .define("mobLevelEnabled", false);
        COMPAT_MOB_LEVEL_SCORE_PER_LEVEL = b.comment("Score added per mob level.")
                .defineInRange("mobLevelScorePerLevel", 1.0, 0.0, 100.0);
        COMPAT_MOB_LEVEL_MAX_BONUS = b.comment("Cap for the per-mob level bonus.")
                .defineInRange("mobLevelMaxBonus", 30.0, 0.0, 100.0);
        COMPAT_JJSK_AUTO_TECHNIQUES = b.comment(
                        "JJSK (mod id \"jujutsucrafts\"): when the addon is installed, AUTOMATICALLY",
                        "register 5 extra addon techniques - no addon_techniques.customTechniques needed:",
                        "  dabura, itadori_modulo (both castable), gakuganji, kaori_kenjaku, tsurugi_okkotsu.",
                        "gakuganji also auto-equips jujutsucrafts:guitar in its main hand (its AI needs it).",
                        "Everything is wired by reflection (no hard dependency): if the addon or a class is",
                        "missing the type still exists but its AI dispatch is a harmless no-op.",
                        "false = do not auto-register (you can still add them by hand via customTechniques).",
                        "A config customTechniques entry with the same name always takes priority over the",
                        "built-in one.")
                .define("jjskAutoTechniques", true);
        // Closes compat, the last section, so the builder is back at the root before build.
        b.pop();

        // build produces the specification from everything defined above; any define after this
        // point would not be part of SPEC.
        SPEC = b.build();
    }

    /**
     * Private so the class is never instantiated.
     */
    private CursedMobsConfig() {}
}
