// Stand-in for Minecraft's MinecraftServer: it holds the overworld.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;

public class MinecraftServer {
    private final ServerLevel overworld;

    public MinecraftServer(Difficulty difficulty) {
        overworld = new ServerLevel(this, difficulty);
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return overworld;
    }
}
