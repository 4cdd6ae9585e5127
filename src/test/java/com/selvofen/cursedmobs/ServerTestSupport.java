package com.selvofen.cursedmobs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.registries.ForgeRegistries;

import standin.StandInServer;

/**
 * Starts the mod once per test class (one JVM each, see pom.xml) on the stand-in server, in a fresh
 * working folder, and writes its server config as a user would.
 */
public abstract class ServerTestSupport {

    protected static StandInServer host;
    protected static Path gameDir;

    /** Starts the server with these extra installed mods and this config file content. */
    protected static void start(String mods, String toml) throws Exception {
        // The mods list, config file and working folder all exist before the server is built, so
        // startup sees them.
        System.setProperty(StandInServer.MODS_PROPERTY, mods);
        // A fresh folder for each start, so no config from another run is read.
        gameDir = Files.createTempDirectory("cursedmobs");
        writeConfig(toml);
        host = new StandInServer(gameDir);
    }

    /** Rewrites world/serverconfig/cursedmobs-server.toml and reloads it. */
    protected static void config(String toml) throws Exception {
        writeConfig(toml);
        // The file is rewritten first so the reload picks up the new content.
        host.loadConfigs();
    }

    private static void writeConfig(String toml) throws Exception {
        Path file = gameDir.resolve("world/serverconfig/cursedmobs-server.toml");
        // Nothing exists yet in a fresh folder, and Files.writeString fails when the parent
        // folders are missing.
        Files.createDirectories(file.getParent());
        Files.writeString(file, toml);
    }

    protected static Mob spawn(String type, String name) {
        // Spawns with the natural spawn type at the origin, the path natural-curse settings would
        // act on.
        return host.spawn(type, name, MobSpawnType.NATURAL, 0, 0, 0);
    }

    protected static List<String> run(String command) {
        return host.command(command);
    }

    protected static void tick(int n) {
        for (int i = 0; i < n; i++) host.tick();
    }

    protected static String ai(LivingEntity e) {
        return e.getPersistentData().m_128461_(CursedMobs.NBT_AI);
    }

    /** The id of the item in that slot (minecraft:air when empty). */
    protected static String item(LivingEntity e, EquipmentSlot slot) {
        return ForgeRegistries.ITEMS.getKey(e.m_6844_(slot).m_41720_()).toString();
    }

    /** What the mod logs (slf4j-simple writes to System.err) while r runs. */
    protected static String stderr(Runnable r) {
        // Kept so the finally block can restore it even if r throws; otherwise later output would
        // vanish.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, so everything printed is in the buffer before it is read.
        System.setErr(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
