// Stand-in for Majrusz's Progressive Difficulty game stage (normal / expert / master ...).
package com.majruszsdifficulty.gamestage;

public class GameStage {
    public static final GameStage NORMAL = new GameStage("normal", 0);
    public static final GameStage EXPERT = new GameStage("expert", 1);
    public static final GameStage MASTER = new GameStage("master", 2);

    private final String id;
    private final int ordinal;

    public GameStage(String id, int ordinal) {
        this.id = id;
        this.ordinal = ordinal;
    }

    public String getId() {
        return id;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
