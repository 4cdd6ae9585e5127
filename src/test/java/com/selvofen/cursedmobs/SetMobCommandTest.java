/*
 * Runs the cursedmobs commands on one shared server and checks their replies and what they leave
 * on mobs: persistent-data keys, Jujutsu Craft effects and health. Before each test the config is
 * rewritten with natural curses off and Dev's score is set back to 0, so one test's changes don't
 * reach the next. Dev is the default player: the sender of run and the source behind host.player.
 */
package com.selvofen.cursedmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SetMobCommandTest extends ServerTestSupport {

    /**
     * Natural curses are off, so a spawned mob has no AI until a command gives it one; errorPaths
     * relies on this when it expects Zed's AI to be empty.
     */
    private static final String PLAIN = "[natural_curses]\nenabled = false\n";

    @BeforeAll
    static void startServer() throws Exception {
        start("", PLAIN);
    }

    @BeforeEach
    void reset() throws Exception {
        config(PLAIN);
        run("cursedmobs difficulty set Dev 0");
    }

    @Test
    void setGivesTechniqueEffectsAndScaledHealthAndReplaces() {
        // Sets the top score; with a zombie's base max health of 20, the set below should yield 20
        // x 3.0 = 60.
        run("cursedmobs difficulty set Dev 100");
        Mob bob = spawn("minecraft:zombie", "Bob");
        // The type is matched ignoring case: GOJO is reported and stored as gojo.
        assertEquals(List.of("Applied gojo AI to Bob"), run("cursedmobs set Bob GOJO"));
        CompoundTag data = bob.getPersistentData();
        assertEquals("gojo", ai(bob));
        assertEquals(2.0, data.m_128459_("PlayerCurseTechnique"));
        assertEquals(1.0, data.m_128459_("JujutsuSorcerer"));
        assertTrue(data.m_128471_("entity_can_use_rct"));
        assertTrue(bob.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get()));
        assertEquals(60.0f, bob.m_21233_()); // maxHealthMultiplier 3.0 at score 100
        assertEquals(60.0f, bob.m_21223_());

        run("cursedmobs set Bob sukuna");
        assertFalse(bob.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get()));
        assertTrue(bob.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()));
        assertEquals(19, bob.m_21220_().iterator().next().m_19564_());
        assertEquals(60.0f, bob.m_21233_()); // replaced, not stacked

        // Passing "clear" as the type to set removes the AI key, like the clear subcommand does.
        run("cursedmobs set Bob clear");
        assertFalse(bob.getPersistentData().m_128441_(CursedMobs.NBT_AI));
    }

    @Test
    void commandHealthTakesOverridesFirstAndCanBeOff() throws Exception {
        Mob a = spawn("minecraft:zombie", "Ann");
        // The mob already exists, so the override must be read when the command runs, not when the
        // mob spawned.
        config(PLAIN + "[cursed_health]\nhealthOverrides = [\"minecraft:zombie=2.0\"]\n");
        run("cursedmobs set Ann itadori");
        // The override of 2.0 for minecraft:zombie gives 20 x 2.0 = 40 and is used ahead of the
        // score-based multiplier.
        assertEquals(40.0f, a.m_21233_());
        config(PLAIN + "[cursed_health]\napplyOnCommand = false\n");
        run("cursedmobs set Ann itadori");
        // With the override gone and applyOnCommand off, the second set drops the earlier bonus
        // and leaves the base 20.
        assertEquals(20.0f, a.m_21233_());
    }

    @Test
    void viewShowsTheAiTheOmegaTagOrNone() {
        Mob v = spawn("minecraft:wolf", "Vic");
        assertEquals(List.of("Vic does not have a custom AI."), run("cursedmobs view Vic"));
        v.getPersistentData().m_128359_(CursedMobs.NBT_OMEGA_AI, "jogo");
        assertEquals(List.of("Vic's current AI is: jogo (omega tag)"), run("cursedmobs view Vic"));
        // The omega tag is still present, yet view now shows the mod's own key without the suffix,
        // so that key takes precedence.
        run("cursedmobs set Vic toji");
        assertEquals(List.of("Vic's current AI is: toji"), run("cursedmobs view Vic"));
    }

    @Test
    void clearRemovesWhatSetGave() {
        Mob c = spawn("minecraft:cow", "Cid");
        run("cursedmobs set Cid gojo");
        assertEquals(List.of("Cleared custom AI from Cid"), run("cursedmobs clear Cid"));
        CompoundTag data = c.getPersistentData();
        // Every key that set wrote must be gone, not only the AI key; each key doubles as the
        // failure message.
        for (String key : List.of(CursedMobs.NBT_AI, "PlayerCurseTechnique", "JujutsuSorcerer", "entity_can_use_rct")) {
            assertFalse(data.m_128441_(key), key);
        }
        assertFalse(c.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get()));
        assertEquals(20.0f, c.m_21233_());
        assertEquals(20.0f, c.m_21223_());
    }

    @Test
    void difficultyShowsScoreChanceTiersAndTheDisabledNote() throws Exception {
        run("cursedmobs difficulty set Dev 30");
        assertEquals(List.of("Dev's cursed difficulty: 30.0/100 (curse chance x0.95, tiers: WEAK + MID)"),
                run("cursedmobs difficulty"));
        // Turning dynamic difficulty off keeps the stored score, chance and tiers in the report
        // and only appends a note.
        config(PLAIN + "[dynamic_difficulty]\nenabled = false\n");
        assertEquals(List.of("Dev's cursed difficulty: 30.0/100 (curse chance x0.95, tiers: WEAK + MID)"
                + " [dynamic difficulty disabled]"), run("cursedmobs difficulty Dev"));
    }

    @Test
    void difficultySetStoresTheScoreInTheWorldData() {
        host.addPlayer("Alex");
        // The reply alone isn't enough: the score 42.5, decimals kept, is read back from
        // CursedDifficultyData for the player found as Alex.
        assertEquals(List.of("Set Alex's cursed difficulty to 42.5."), run("cursedmobs difficulty set Alex 42.5"));
        assertEquals(42.5, CursedDifficultyData.get(host.server).getScore(host.find("Alex").m_20148_()));
    }

    @Test
    void aiTypeSuggestionsAreSortedAndNarrowed() {
        spawn("minecraft:zombie", "Sam");
        assertEquals(List.of("geto", "gojo"), host.suggestions("cursedmobs set Sam g"));
        assertEquals(CursedAIRegistry.types().stream().sorted().toList(), host.suggestions("cursedmobs set Sam "));
    }

    @Test
    void errorPaths() {
        Mob z = spawn("minecraft:zombie", "Zed");
        // A bare Entity that is not living, added to the overworld so view can find it and then
        // fail the living check.
        Entity arrow = new Entity(null, host.overworld);
        arrow.m_6593_(Component.m_237113_("Arrow"));
        host.overworld.m_7967_(arrow);
        String notLiving = "Target must be a non-player living entity.";
        assertEquals(List.of(notLiving), run("cursedmobs set Dev gojo"));
        assertEquals(List.of(notLiving), run("cursedmobs view Arrow"));
        assertEquals(List.of("Unknown AI type: nope"), run("cursedmobs set Zed nope"));
        // 101 is above the score argument's upper bound of 100; this text comes from the double
        // parser, not the mod.
        assertEquals(List.of("Double must not be more than 100.0, found 101.0"), run("cursedmobs difficulty set Dev 101"));

        // Each of these subcommands is refused for host.player when sent through host.command with
        // 0, while the plain report below still answers.
        for (String refused : List.of("set Zed gojo", "view Zed", "clear Zed", "difficulty set Dev 50")) {
            assertEquals(List.of("Incorrect argument for command"), host.command(host.player, 0, "cursedmobs " + refused));
        }
        assertEquals("", ai(z));
        assertTrue(host.command(host.player, 0, "cursedmobs difficulty").get(0).startsWith("Dev's cursed difficulty: 0.0/100"));
    }
}
