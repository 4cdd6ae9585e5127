/*
 * Tests what happens when a mob is spawned. The tests cover the natural curse roll, fixed
 * assignments, the blocking of natural spawns, the eligibility filters, the scaling of the roll
 * chance by the nearest player's score, tier pools and health overrides. The helpers spawn a mob
 * named "m" and return its AI type, post a FinalizeSpawn event by hand for an existing mob, or
 * report whether a spawned mob joined the overworld.
 */
package com.selvofen.cursedmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NaturalSpawnTest extends ServerTestSupport {
    static final String Z = "minecraft:zombie", SPIRIT = "jujutsucraft:cursed_spirit_grade_16";

    @BeforeAll
    static void boot() throws Exception {
        start("", "");
    }

    static String roll(String type) {
        return ai(spawn(type, "m"));
    }

    static void finalizeSpawn(Mob mob) {
        // Posting FinalizeSpawn again for a mob that already exists tests that a mob is rolled
        // only once.
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, MobSpawnType.NATURAL));
    }

    /** A mob spawned carrying NBT, as from a spawn egg with data. */
    static Mob carrying(String type, Consumer<CompoundTag> nbt) {
        // The mob is created without being added to the level, so its NBT is in place before
        // FinalizeSpawn runs.
        Mob mob = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(type)).m_20615_(host.overworld);
        nbt.accept(mob.getPersistentData());
        finalizeSpawn(mob);
        return mob;
    }

    static boolean joined(String type, MobSpawnType spawnType) {
        // True only if the mob is in the overworld's entity list. A blocked spawn returns a mob
        // that never joined.
        return host.overworld.entities().contains(host.spawn(type, "m", spawnType, 0, 0, 0));
    }

    @Test
    void naturalRollCursesEachNewMobOnce() throws Exception {
        // The first mob is spawned with a chance of 0, so it stays uncursed. Finalizing it again
        // with a chance of 1 still leaves it uncursed.
        config("[natural_curses]\nchance = 0.0\n");
        Mob first = spawn(Z, "a");
        config("[natural_curses]\nchance = 1.0\nallowedAis = ['itadori']\n[cursed_health]\nbaseHealthMultiplier = 2.0\n"
                + "[dynamic_difficulty]\nenabled = false\n[compat]\nmobLevelEnabled = true\n"); // no leveling mod: not deferred
        Mob mob = spawn(Z, "b");
        assertEquals("itadori", ai(mob));
        // With difficulty off, a base multiplier of 2 doubles the zombie's 20 health to 40.
        assertEquals(40, mob.m_21233_());
        finalizeSpawn(first);
        assertEquals("", ai(first));
    }

    @Test
    void fixedAssignmentsIgnoreTheRollSettingsButNotAnExistingAi() throws Exception {
        config("[natural_curses]\nenabled = false\nchance = 0.0\nexcludedNamespaces = ['minecraft']\nlistMode = 'WHITELIST'\n"
                + "fixedAssignments = ['minecraft:zombie=itadori', 'minecraft=todo', 'minecraft:wolf=nosuch',"
                + " 'minecraft:cow=itadori=x', 'jujutsucraft=todo=0.0']\n");
        String log = stderr(() -> {
            assertEquals("itadori", roll(Z));
            assertEquals("todo", roll("minecraft:wolf"));
            assertEquals("todo", roll("minecraft:cow"));
        });
        // Both bad entries appear together in a single warning line.
        assertEquals(1, log.split("fixedAssignments").length - 1, log);
        assertTrue(log.contains("[minecraft:wolf=nosuch, minecraft:cow=itadori=x]"), log);
        assertEquals("", roll(SPIRIT));
        // A mob spawned already carrying an AI keeps it instead of taking the fixed assignment.
        assertEquals("gojo", ai(carrying(Z, d -> d.m_128359_(CursedMobs.NBT_AI, "gojo"))));
    }

    @Test
    void blockedNaturalSpawnNeverJoinsTheLevel() throws Exception {
        config("[spawn_control]\nblockNaturalSpawns = true\nblockedNaturalSpawns = ['minecraft:zombie']\n");
        assertFalse(joined(Z, MobSpawnType.NATURAL));
        assertTrue(joined("minecraft:wolf", MobSpawnType.NATURAL));
    }

    @Test
    void blockingRules() throws Exception {
        // The list does nothing until blockNaturalSpawns is true. With it on, the "minecraft:*"
        // wildcard blocks only natural, spawner, chunk generation and patrol spawns, while every
        // other spawn type still joins.
        config("[spawn_control]\nblockedNaturalSpawns = ['minecraft:zombie']\n");
        assertTrue(joined(Z, MobSpawnType.NATURAL));
        config("[spawn_control]\nblockNaturalSpawns = true\nblockedNaturalSpawns = ['minecraft:*']\n");
        List<MobSpawnType> blocked = List.of(MobSpawnType.NATURAL, MobSpawnType.SPAWNER, MobSpawnType.CHUNK_GENERATION,
                MobSpawnType.PATROL);
        for (MobSpawnType t : MobSpawnType.values()) {
            // The spawn type's name is the failure message, so a failure shows which type broke.
            assertEquals(!blocked.contains(t), joined("minecraft:cow", t), t.name());
        }
        config("[spawn_control]\nblockNaturalSpawns = true\n"); // default list: ['jujutsucraft']
        assertFalse(joined(SPIRIT, MobSpawnType.NATURAL));
    }

    @Test
    void eligibilityRules() throws Exception {
        String roll = "[dynamic_difficulty]\nenabled = false\n[natural_curses]\nchance = 1.0\nallowedAis = ['itadori']\n";
        // With NON_PASSIVE, the cow is passive and is refused, the zombie is on the default
        // blacklist list, and the spirit's namespace is excluded, so only the wolf rolls. A wolf
        // already carrying a PlayerCurseTechnique is skipped.
        config(roll + "targetMode = 'NON_PASSIVE'\nentityList = ['minecraft:zombie']\n");
        assertEquals("", roll(Z));
        assertEquals("itadori", roll("minecraft:wolf"));
        assertEquals("", roll("minecraft:cow"));
        assertEquals("", roll(SPIRIT)); // excludedNamespaces default ['jujutsucraft']
        assertEquals("", ai(carrying("minecraft:wolf", d -> d.m_128347_("PlayerCurseTechnique", 3))));
        // With ALL and a whitelist, only the listed cow and any id matching "jujutsucraft:*" can
        // roll.
        config(roll + "targetMode = 'ALL'\nexcludedNamespaces = []\nlistMode = 'WHITELIST'\n"
                + "entityList = ['jujutsucraft:*', 'minecraft:cow']\n");
        assertEquals("itadori", roll("minecraft:cow"));
        assertEquals("itadori", roll(SPIRIT));
        assertEquals("", roll(Z));
        // A bare namespace in the blacklist covers the spirit. Under the default target mode the
        // wolf is not eligible, while the zombie is.
        config(roll + "excludedNamespaces = []\nentityList = ['jujutsucraft']\n");
        assertEquals("", roll(SPIRIT));
        assertEquals("itadori", roll(Z));
        assertEquals("", roll("minecraft:wolf"));
    }

    @Test
    void chanceScalesWithTheNearestPlayersScoreWithin128Blocks() throws Exception {
        // The chance multiplier runs from 0 at score 0 to 1 at score 100. Dev at 0 blocks rolls at
        // x 0 and x 100. At x 500 no player is within 128 blocks, so the full chance applies. Dev
        // at 100 restores the roll, and enabled = false drops the scaling.
        String base = "[natural_curses]\nchance = 1.0\nallowedAis = ['itadori']\n"
                + "[dynamic_difficulty]\nminChanceMultiplier = 0.0\nmaxChanceMultiplier = 1.0\n";
        run("cursedmobs difficulty set Dev 0");
        config(base);
        assertEquals("", roll(Z));
        assertEquals("", ai(host.spawn(Z, "m", MobSpawnType.NATURAL, 100, 0, 0)));
        assertEquals("itadori", ai(host.spawn(Z, "m", MobSpawnType.NATURAL, 500, 0, 0)));
        run("cursedmobs difficulty set Dev 100");
        assertEquals("itadori", roll(Z));
        run("cursedmobs difficulty set Dev 0");
        config(base + "enabled = false\n");
        assertEquals("itadori", roll(Z));
    }

    @Test
    void poolRules() throws Exception {
        // A minimum multiplier of 1.0 keeps the chance full, so only tiers decide. gojo needs a
        // score of 60: it is refused at 59 and given at 60. An unknown name leaves the pool empty.
        String tiers = "[natural_curses]\nchance = 1.0\nallowedAis = [%s]\n[dynamic_difficulty]\nminChanceMultiplier = 1.0\n";
        run("cursedmobs difficulty set Dev 59");
        config(tiers.formatted("'gojo'"));
        assertEquals("", roll(Z));
        run("cursedmobs difficulty set Dev 60");
        assertEquals("gojo", roll(Z));
        config(tiers.formatted("'nosuch'"));
        assertEquals("", roll(Z));
        // Empty = every type: with every built-in one STRONG, score 0 leaves only the addon technique.
        String builtins = CursedAIRegistry.types().stream().map(t -> "'" + t + "'").collect(Collectors.joining(","));
        run("cursedmobs difficulty set Dev 0");
        config(tiers.formatted("") + "tierStrong = [" + builtins + "]\n"
                + "[addon_techniques]\ncustomTechniques = ['ranta=net.mcreator.jujutsucraft.procedures.AIChosoProcedure']\n");
        assertEquals("ranta", roll(Z));
    }

    @Test
    void healthOverrideRules() throws Exception {
        run("cursedmobs difficulty set Dev 50");
        // The override entries are an exact id with one value, a namespace with a range, a
        // namespace with a whole number, and a malformed cow entry. The malformed entry must be
        // named in a warning, while the others still set max health.
        config("[natural_curses]\nchance = 1.0\ntargetMode = 'ALL'\nexcludedNamespaces = []\nallowedAis = ['itadori']\n"
                + "[cursed_health]\nhealthOverrides = ['minecraft:zombie=4.0', 'minecraft=2.0..4.0', 'jujutsucraft=25',"
                + " 'minecraft:cow=x']\n");
        String log = stderr(() -> {
            assertEquals(80, spawn(Z, "m").m_21233_());
            assertEquals(60, spawn("minecraft:wolf", "m").m_21233_());
            assertEquals(400, spawn(SPIRIT, "m").m_21233_());
        });
        assertTrue(log.contains("healthOverrides") && log.contains("[minecraft:cow=x]"), log);
    }
}
