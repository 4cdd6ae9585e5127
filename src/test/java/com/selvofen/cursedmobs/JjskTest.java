/*
 * With the jujutsucrafts addon loaded, checks the techniques registered from it: their ids,
 * difficulty tiers, procedure names and gear. Also checks that configured techniques and gear with
 * the same names replace these built-ins.
 */
package com.selvofen.cursedmobs;

import static net.minecraft.world.entity.EquipmentSlot.MAINHAND;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JjskTest extends ServerTestSupport {
    /**
     * The strong and mid tier lists are emptied, so the tiers asserted below cannot come from
     * these config lists.
     */
    static final String OFF = "[natural_curses]\nenabled = false\n[dynamic_difficulty]\ntierStrong = []\ntierMid = []\n";

    @BeforeAll
    static void up() throws Exception {
        start("jujutsucrafts", OFF);
    }

    @Test
    void jjskTechniquesHaveIdsTiersProceduresAndGuitar() throws Exception {
        config(OFF);
        Mob bob = spawn("minecraft:zombie", "Bob");
        // Each row holds the type name, the expected PlayerCurseTechnique id, the expected tier
        // and the procedure name or its stem.
        String[][] jjsk = {{"dabura", "71", "STRONG", "Dabura"}, {"itadori_modulo", "21", "STRONG", "ItadoriYujiModulo"},
                {"kaori_kenjaku", "41", "STRONG", "KaoriKenjaku"}, {"tsurugi_okkotsu", "0", "STRONG", "TsurugiOkkotsu"},
                {"gakuganji", "110", "MID", "GakuganjiAIProcedure"}};
        for (String[] j : jjsk) {
            assertEquals(List.of("Applied " + j[0] + " AI to Bob"), run("cursedmobs set Bob " + j[0]));
            tick(1);
            CompoundTag d = bob.getPersistentData();
            assertEquals(Double.parseDouble(j[1]), d.m_128459_("PlayerCurseTechnique"));
            assertEquals(j[2], DynamicDifficultyHandler.tierOf(j[0]).name());
            // A stem that does not end in "Procedure" gets "OnEntityTickUpdateProcedure" appended.
            // For example, Dabura becomes DaburaOnEntityTickUpdateProcedure.
            assertEquals(j[3].endsWith("Procedure") ? j[3] : j[3] + "OnEntityTickUpdateProcedure",
                    d.m_128461_("jujutsucraft.last_ai"));
        }
        // The last type assigned is gakuganji, and its gear is a guitar with a drop chance of 0.
        assertEquals("jujutsucrafts:guitar", item(bob, MAINHAND));
        assertEquals(0f, bob.m_21519_(MAINHAND));
    }

    @Test
    void configuredTechniqueAndGearComeAfterJjskBuiltins() throws Exception {
        // The configured dabura entry replaces the built-in one, so it gets the Choso procedure
        // and id 5. The configured gakuganji gear replaces the guitar.
        config(OFF + "[addon_techniques]\ncustomTechniques = [\"dabura=net.mcreator.jujutsucraft.procedures.AIChosoProcedure=5\"]\n"
                + "[technique_gear]\ngear = [\"gakuganji=mainhand=jujutsucraft:split_soul_katana\"]\n");
        Mob ida = spawn("minecraft:zombie", "Ida"), jo = spawn("minecraft:zombie", "Jo");
        run("cursedmobs set Ida dabura");
        run("cursedmobs set Jo gakuganji");
        tick(1);
        assertEquals(5, ida.getPersistentData().m_128459_("PlayerCurseTechnique"));
        assertEquals("AIChosoProcedure", ida.getPersistentData().m_128461_("jujutsucraft.last_ai"));
        assertEquals("jujutsucraft:split_soul_katana", item(jo, MAINHAND));
    }
}
