/*
 * Tests that levels from four leveling mods raise a cursed mob's own score, and through it its max
 * health. When mob levels are enabled, the curse roll waits for the end of the mob's next tick, so
 * a level set during that tick still counts.
 */
package com.selvofen.cursedmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Stream;

import dev.xkmc.l2hostility.content.logic.DifficultyLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MobLevelTest extends ServerTestSupport {
    static final String Z = "minecraft:zombie";
    // Dev's score stays 0, so max health = 20 x (1 + score / 100) shows the mob's level bonus.
    static final String BASE = "[natural_curses]\nchance = 1.0\nallowedAis = ['itadori']\n"
            + "[dynamic_difficulty]\nminChanceMultiplier = 1.0\n"
            + "[cursed_health]\nbaseHealthMultiplier = 1.0\nmaxHealthMultiplier = 2.0\n[compat]\n";

    @BeforeAll
    static void boot() throws Exception {
        // Starting the server with these four mods makes each of their level sources readable.
        start("autoleveling,rpgmoblevelingsystem,ascendant_mobs,l2hostility", BASE);
    }

    @Test
    void rollWaitsForTheEndOfTheNextTick() throws Exception {
        config(BASE);
        assertEquals("itadori", ai(spawn(Z, "a"))); // mobLevelEnabled off: rolled at once
        config(BASE + "mobLevelEnabled = true\n");
        Mob mob = spawn(Z, "b");
        // With mob levels enabled, the roll has not happened yet at spawn.
        assertEquals("", ai(mob));
        // A leveling mod that levels the mob in its first tick: level 5 counts for the roll.
        MinecraftForge.EVENT_BUS.addListener((LivingEvent.LivingTickEvent e) -> {
            if (e.getEntity() == mob) mob.getPersistentData().m_128405_("LEVEL", 4);
        });
        tick(1);
        assertEquals("itadori", ai(mob));
        // 21 = 20 × (1 + 5/100): the level of 5 gives a score of 5.
        assertEquals(21, mob.m_21233_());
    }

    @Test
    void eachModsLevelAddsToTheMobsScoreUpToTheCap() throws Exception {
        // Each level is worth 10 points, with the bonus capped at 50.
        config(BASE + "mobLevelEnabled = true\nmobLevelScorePerLevel = 10.0\nmobLevelMaxBonus = 50.0\n");
        Mob none = spawn(Z, "n"), auto = spawn(Z, "a"), capped = spawn(Z, "c"), rpg = spawn(Z, "r"),
                ascendant = spawn(Z, "s"), l2 = spawn(Z, "l");
        auto.getPersistentData().m_128405_("LEVEL", 2);
        capped.getPersistentData().m_128405_("LEVEL", 9);
        rpg.m_21204_().add(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("rpgmoblevelingsystem", "amlevel_attribute")), 4);
        ascendant.m_21204_().add(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("ascendant_mobs", "amlevel_attribute")), 1);
        DifficultyLevel.setLevel(l2, 2);
        tick(1);
        // The mob with no level stays at 20. LEVEL 2 counts as level 3, so 30 gives 26. LEVEL 9
        // gives 100, which is capped at 50, so 30. An rpg level of 4 gives 40, so 28. An ascendant
        // level of 1 gives 10, so 22. An L2 level of 2 gives 20, so 24.
        assertEquals(List.of(20f, 26f, 30f, 28f, 22f, 24f),
                Stream.of(none, auto, capped, rpg, ascendant, l2).map(Mob::m_21233_).toList());
    }
}
