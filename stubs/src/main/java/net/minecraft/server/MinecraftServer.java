// Stand-in for Minecraft's MinecraftServer: it holds the overworld, whose saved data lives in (world folder)/data.
package net.minecraft.server;

import java.io.File;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;

    public MinecraftServer(Difficulty difficulty, File worldFolder) {
        overworld = new ServerLevel(this, difficulty, new DimensionDataStorage(new File(worldFolder, "data")));
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return overworld;
    }
}
