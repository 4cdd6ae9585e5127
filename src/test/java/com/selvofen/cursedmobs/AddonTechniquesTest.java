/*
 * Tests configured addon techniques and technique gear against one shared server started with
 * natural curses off. Each test rewrites the config, assigns AI types with the cursedmobs set
 * command, and then checks the mob's persistent data, its equipment and how many warnings were
 * logged. Bad config entries are expected to be skipped with warnings, while the valid entries
 * keep working.
 */
package com.selvofen.cursedmobs;

import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AddonTechniquesTest extends ServerTestSupport {
    /**
     * OFF stops random curses, so only commands assign AI. P is the procedure package prefix that
     * is joined to class names in the name=class=id entries.
     */
    static final String OFF = "[natural_curses]\nenabled = false\n", P = "net.mcreator.jujutsucraft.procedures.";

    @BeforeAll
    static void up() throws Exception {
        start("", OFF);
    }

    /** Number of warnings logged while r runs. */
    static int warns(Runnable r) {
        // The limit -1 keeps trailing empty pieces, so a warning at the very end of the output
        // still counts. n markers give n+1 pieces: for example, two " WARN " markers split into
        // three pieces and the method returns 2.
        return stderr(r).split(" WARN ", -1).length - 1;
    }

    @Test
    void customTechniquesAreTypesWithIdAndReflectiveDispatch() throws Exception {
        // A chance of 1.0 with only choso2 allowed makes the natural roll give the zombie choso2,
        // whose id is 46. The ghost entry names a class that does not exist.
        config("[natural_curses]\nchance = 1.0\nallowedAis = [\"choso2\"]\n[dynamic_difficulty]\nenabled = false\n"
                + "[addon_techniques]\ncustomTechniques = [\"choso2=" + P + "AIChosoProcedure=46\", \"ghost=no.Such\"]\n");
        Mob bob = spawn("minecraft:zombie", "Bob"), ann = spawn("minecraft:cow", "Ann");
        assertEquals(List.of("Applied ghost AI to Ann"), run("cursedmobs set Ann ghost"));
        // Three ticks produce exactly one warning, so the failed lookup of ghost's class is
        // reported once and not on every tick.
        assertEquals(1, warns(() -> tick(3)));
        CompoundTag b = bob.getPersistentData(), a = ann.getPersistentData();
        assertEquals("choso2", ai(bob));
        // Besides last_ai, dispatch writes the entry's numeric id as PlayerCurseTechnique and sets
        // JujutsuSorcerer to 1.
        assertEquals(46, b.m_128459_("PlayerCurseTechnique"));
        assertEquals(1, b.m_128459_("JujutsuSorcerer"));
        assertEquals("AIChosoProcedure", b.m_128461_("jujutsucraft.last_ai"));
        assertEquals("ghost", ai(ann));
        // Ghost keeps its type name, but no procedure ran and no id was written.
        assertFalse(a.m_128441_("jujutsucraft.last_ai") || a.m_128441_("PlayerCurseTechnique"));
        // This server was started without the jujutsucrafts addon, so dabura is not a registered
        // type.
        assertEquals(List.of("Unknown AI type: dabura"), run("cursedmobs set Ann dabura"));
    }

    @Test
    void badCustomTechniquesAreSkippedWithWarnings() throws Exception {
        // The entries are, in order: no '=', too many parts, an empty name, a non-numeric id, a
        // name that collides with built-in gojo, " Dup " (which must be trimmed and matched
        // case-insensitively), and a second dup.
        config(OFF + "[addon_techniques]\ncustomTechniques = [\"solo\", \"a=b=1=2\", \"=" + P + "AIJogoProcedure\", \"nid="
                + P + "AIJogoProcedure=x\", \"gojo=" + P + "AIJogoProcedure\", \" Dup = " + P + "AIChosoProcedure \", \"dup="
                + P + "AIJogoProcedure=3\"]\n");
        Mob dan = spawn("minecraft:zombie", "Dan");
        assertEquals(3, warns(() -> run("cursedmobs set Dan dup"))); // invalid ones, collision, duplicate
        assertEquals(Set.of("dup"), AddonTechniques.names());
        tick(1);
        // The first dup entry wins: its Choso procedure runs, and because it has no id no
        // PlayerCurseTechnique is written. The later entry with id 3 is dropped.
        assertEquals("AIChosoProcedure", dan.getPersistentData().m_128461_("jujutsucraft.last_ai"));
        assertFalse(dan.getPersistentData().m_128441_("PlayerCurseTechnique"));
    }

    @Test
    void gearIsEquippedWithoutDropsWithItsChanceAndOnlyWhenEnabled() throws Exception {
        config(OFF);
        Mob eve = spawn("minecraft:zombie", "Eve"), fay = spawn("minecraft:zombie", "Fay");
        run("cursedmobs set Eve mahoraga");
        // Built-in gear for mahoraga is applied at the moment of assignment, with no tick needed.
        assertEquals("jujutsucraft:mahoraga_wheel_helmet", item(eve, HEAD));
        assertEquals(0f, eve.m_21519_(HEAD));
        config(OFF + "[addon_techniques]\ncustomTechniques = [\"ghost=no.Such\"]\n[technique_gear]\ngear = ["
                + "\"ghost=legs=jujutsucraft:black_rope\", \"ghost=feet=jujutsucraft:playful_cloud=0.0\"]\n");
        run("cursedmobs set Fay ghost");
        assertEquals("jujutsucraft:black_rope", item(fay, LEGS));
        assertEquals(0f, fay.m_21519_(LEGS));
        // A chance of 0.0 means the feet item is never equipped. Gear still applies to ghost even
        // though its procedure class is missing.
        assertEquals("minecraft:air", item(fay, FEET));
        config(OFF + "[technique_gear]\nenabled = false\n");
        Mob gus = spawn("minecraft:zombie", "Gus");
        run("cursedmobs set Gus mahoraga");
        // Turning technique_gear off also removes built-in gear such as mahoraga's helmet.
        assertEquals("minecraft:air", item(gus, HEAD));
    }

    @Test
    void badGearEntriesAreSkippedWithWarnings() throws Exception {
        // The rejected entries are an unknown slot "hat", an unknown type "nobody", a chance of
        // "x", a chance of 1.5 (above 1) and a missing item. "jujutsucraft:nothing" passes parsing
        // but names no item. "Gojo=MainHand" is accepted despite its capital letters.
        config(OFF + "[technique_gear]\ngear = [\"gojo=hat=jujutsucraft:black_rope\", \"nobody=head=jujutsucraft:black_rope\", "
                + "\"gojo=head=jujutsucraft:black_rope=x\", \"gojo=chest=jujutsucraft:black_rope=1.5\", \"gojo=legs\", "
                + "\"gojo=feet=jujutsucraft:nothing\", \"Gojo=MainHand=jujutsucraft:black_rope\"]\n");
        Mob hal = spawn("minecraft:zombie", "Hal");
        // Two assignments still give two warnings, so each problem is reported once: the unknown
        // item is not reported again on the second set.
        assertEquals(2, warns(() -> { // the invalid entries, the unknown item once
            run("cursedmobs set Hal gojo");
            run("cursedmobs set Hal gojo");
        }));
        // No armour slot gets anything, because every armour entry was either rejected or named no
        // item.
        for (EquipmentSlot s : List.of(HEAD, CHEST, LEGS, FEET)) assertEquals("minecraft:air", item(hal, s));
        assertEquals("jujutsucraft:black_rope", item(hal, MAINHAND));
    }
}
