// Stand-in for Majrusz's Progressive Difficulty stage lookup: one global stage, set by the host or a test.
package com.majruszsdifficulty.gamestage;

import net.minecraft.world.entity.player.Player;

public class GameStageHelper {
    private static GameStage stage = GameStage.NORMAL;

    public static GameStage determineGameStage(Player player) {
        return stage;
    }

    public static void setGameStage(GameStage gameStage) {
        stage = gameStage;
    }
}
