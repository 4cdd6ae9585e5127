/*
 * Tests the per-player dynamic difficulty score: listed advancements add their value once, each
 * full minute alive adds points, each death subtracts a penalty, and the total stays within 0 to
 * 100. fresh() resets the world difficulty and config and adds a new player, and the scores are
 * read from the saved data attached to the overworld.
 */
package com.selvofen.cursedmobs;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DynamicDifficultyTest extends ServerTestSupport {
    static final String NETHER = "story/enter_the_nether";

    @BeforeAll
    static void up() throws Exception {
        start("", "");
    }

    static ServerPlayer fresh(String name, String extra) throws Exception {
        // The peaceful test leaves the world on PEACEFUL, which freezes gains, so every player
        // starts from NORMAL.
        host.overworld.setDifficulty(Difficulty.NORMAL);
        // Entering the Nether is worth 10 points. mine_stone has no number, so it is ignored. A
        // minute is 1200 ticks and is worth 2 points, and a death costs 5.
        config("[dynamic_difficulty]\nadvancementBoosts = [\"minecraft:" + NETHER + "=10\", \"minecraft:story/mine_stone=x\"]\n"
                + "survivalPointsPerMinute = 2.0\ndeathPenalty = 5.0\n" + extra);
        return host.addPlayer(name);
    }

    static void earn(ServerPlayer p, String path) {
        // The earn event is posted directly, with an advancement built from its id alone.
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(p, new Advancement(new ResourceLocation("minecraft", path))));
    }

    static void die(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(p));
    }

    static double score(ServerPlayer p) {
        return CursedDifficultyData.get(host.server).getScore(p.m_20148_());
    }

    @Test
    void advancementsMinutesAliveAndDeathsMoveTheScore() throws Exception {
        ServerPlayer p = fresh("Alex", "");
        earn(p, NETHER);
        tick(1200);
        // 10 for the advancement + 2 for one minute = 12.
        assertEquals(12, score(p));
        tick(600);
        die(p);
        tick(600);
        // A half minute alive followed by a death gives 12 - 5 = 7, and the alive counter starts
        // again, so only after 600 + 600 ticks does a minute complete: 7 + 2 = 9.
        assertEquals(7, score(p)); // the death restarted the minute
        tick(600);
        assertEquals(9, score(p));
        assertTrue(run("cursedmobs difficulty Alex").get(0).startsWith("Alex's cursed difficulty: 9.0/100"));
    }

    @Test
    void overworldSaveWritesAndLoadsScoresProgressAndAdvancements() throws Exception {
        ServerPlayer p = fresh("Steve", "");
        earn(p, NETHER);
        tick(100);
        CursedDifficultyData data = CursedDifficultyData.get(host.server);
        // get returns the instance the overworld stores under the data name, rather than a copy.
        assertSame(data, host.overworld.m_8895_().m_164861_(CursedDifficultyData::load, CursedDifficultyData::new, "cursedmobs_difficulty"));
        String saved = data.m_7176_(new CompoundTag()).toString();
        // Each player record holds the uuid, the score, the ticks alive toward the next minute,
        // and the advancements already counted.
        assertTrue(saved.contains("uuid:" + p.m_20148_() + ",score:10.0,aliveTicks:100,advancements:[\"minecraft:" + NETHER + "\"]"), saved);
        host.overworld.m_8895_().m_78151_(); // the server stops; a new start reads world/data again
        // A fresh storage on the same folder loads a separate object whose score and written form
        // match what was saved.
        CursedDifficultyData loaded = new DimensionDataStorage(gameDir.resolve("world/data").toFile())
                .m_164861_(CursedDifficultyData::load, CursedDifficultyData::new, CursedDifficultyData.DATA_NAME);
        assertNotSame(data, loaded);
        assertEquals(10, loaded.getScore(p.m_20148_()));
        assertEquals(saved, loaded.m_7176_(new CompoundTag()).toString());
    }

    @Test
    void advancementCountsOnceOnlyWhenListedWithANumber() throws Exception {
        // Repeating an advancement, using an entry without a number and earning an unlisted
        // advancement all add nothing beyond the first 10.
        ServerPlayer p = fresh("Sam", "");
        earn(p, NETHER);
        earn(p, NETHER);
        earn(p, "story/mine_stone");
        earn(p, "story/mine_diamonds");
        assertEquals(10, score(p));
    }

    @Test
    void scoreStaysWithin0And100() throws Exception {
        ServerPlayer p = fresh("Kim", "");
        die(p);
        // 0 - 5 is clamped to 0.
        assertEquals(0, score(p));
        run("cursedmobs difficulty set Kim 95");
        earn(p, NETHER);
        // 95 + 10 = 105 is clamped to 100.
        assertEquals(100, score(p));
    }

    @Test
    void peacefulFreezesGainsButNotDeathsAndOffFreezesAll() throws Exception {
        // On PEACEFUL the advancement and the minute add nothing, but the death still subtracts:
        // 20 - 5 = 15. With enabled = false nothing changes, and the score stays 20.
        ServerPlayer p = fresh("Lee", "");
        run("cursedmobs difficulty set Lee 20");
        host.overworld.setDifficulty(Difficulty.PEACEFUL);
        earn(p, NETHER);
        tick(1200);
        die(p);
        assertEquals(15, score(p));
        p = fresh("Max", "enabled = false\n");
        run("cursedmobs difficulty set Max 20");
        earn(p, NETHER);
        tick(1200);
        die(p);
        assertEquals(20, score(p));
    }
}
