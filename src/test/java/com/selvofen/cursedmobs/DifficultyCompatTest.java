/*
 * Checks how two difficulty mods raise a player's effective score. Each Majrusz game stage adds a
 * fixed bonus, and each L2 Hostility player level adds the score factor, up to a cap. Both are
 * added to the base score set by command, and the total is clamped at 100. Each switch can turn
 * off its mod's share.
 */
package com.selvofen.cursedmobs;

import static org.junit.jupiter.api.Assertions.*;

import com.majruszsdifficulty.gamestage.GameStage;
import com.majruszsdifficulty.gamestage.GameStageHelper;
import dev.xkmc.l2hostility.content.logic.DifficultyLevel;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DifficultyCompatTest extends ServerTestSupport {
    static ServerPlayer p;

    @BeforeAll
    static void up() throws Exception {
        start("majruszsdifficulty,l2hostility", "");
        p = host.addPlayer("Alex");
    }

    static void compat(double base, String extra) throws Exception {
        // Expert adds 11 and Master adds 22, and each L2 level adds 2, up to 25 in all.
        config("[compat]\nmajruszExpertBonus = 11.0\nmajruszMasterBonus = 22.0\n"
                + "l2hostilityScoreFactor = 2.0\nl2hostilityMaxBonus = 25.0\n" + extra);
        run("cursedmobs difficulty set Alex " + base);
    }

    static double score(GameStage stage, int level) {
        // Sets the global stage and the player's level, then reads the combined score.
        GameStageHelper.setGameStage(stage);
        DifficultyLevel.setLevel(p, level);
        return DynamicDifficultyHandler.effectiveScore(p);
    }

    @Test
    void gameStageAndPlayerLevelAddToTheScore() throws Exception {
        compat(10, "");
        // 10 + 11 for Expert + 3 levels × 2 = 27.
        assertEquals(27, score(GameStage.EXPERT, 3));
        assertTrue(run("cursedmobs difficulty Alex").get(0).contains("(base 10.0 + compat 17.0 = 27.0)"));
    }

    @Test
    void stageFallbackLevelCapClampAndSwitches() throws Exception {
        compat(0, "");
        // A custom stage counts by its number: "legend" with 2 scores like Master (22), and
        // "heroic" with 1 like Expert (11). Level 50 gives 100, which is capped at 25.
        assertEquals(22, score(GameStage.MASTER, 0));
        assertEquals(22, score(new GameStage("legend", 2), 0));
        assertEquals(11, score(new GameStage("heroic", 1), 0));
        assertEquals(25, score(GameStage.NORMAL, 50));
        compat(90, "");
        // 90 + 22 + 25 = 137, which is clamped to 100.
        assertEquals(100, score(GameStage.MASTER, 50));
        compat(50, "majruszEnabled = false\n");
        // Without Majrusz the score is 50 + 25 = 75. Without L2 Hostility it is 50 + 22 = 72.
        assertEquals(75, score(GameStage.MASTER, 50));
        compat(50, "l2hostilityEnabled = false\n");
        assertEquals(72, score(GameStage.MASTER, 50));
    }
}
