// Stand-in for Minecraft's ServerLevel: its entities, difficulty and data storage.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Entity> entities = new ArrayList<>();
    private Difficulty difficulty;

    public ServerLevel(MinecraftServer server, Difficulty difficulty, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.difficulty = difficulty;
        this.dataStorage = dataStorage;
    }

    /** getServer. */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDifficulty. */
    public Difficulty m_46791_() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** addFreshEntity. */
    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    /** The entities in the level, in the order they were added. */
    public List<Entity> entities() {
        return entities;
    }

    /** getNearestPlayer: the nearest living player within maxDistance (any distance when negative), or null. */
    public Player m_45924_(double x, double y, double z, double maxDistance, boolean creativeToo) {
        // The creative flag is ignored; in Minecraft true leaves out creative players, and
        // spectators are skipped either way.
        Player nearest = null;
        double best = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Entity e : entities) {
            double dx = e.m_20185_() - x, dy = e.m_20186_() - y, dz = e.m_20189_() - z;
            double d = dx * dx + dy * dy + dz * dz;
            if (e instanceof Player p && p.m_6084_() && d <= best) {
                nearest = p;
                best = d;
            }
        }
        return nearest;
    }
}
