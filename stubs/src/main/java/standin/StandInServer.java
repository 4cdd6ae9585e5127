// Stand-in host: does Forge's loader part and the game server's part, just enough to load and run the mod,
// with a console on standard input. Not the game: no world, blocks, movement, combat or networking.
package standin;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.majruszsdifficulty.gamestage.GameStage;
import com.majruszsdifficulty.gamestage.GameStageHelper;
import dev.xkmc.l2hostility.content.logic.DifficultyLevel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class StandInServer {
    /** The setting naming further installed mod ids, comma-separated (the stand-ins of other mods). */
    public static final String MODS_PROPERTY = "standin.mods";

    static class Monster extends Mob implements Enemy {
        Monster(EntityType<? extends Mob> type, net.minecraft.world.level.Level level) {
            super(type, level);
        }
    }

    static class Neutral extends Mob implements NeutralMob {
        Neutral(EntityType<? extends Mob> type, net.minecraft.world.level.Level level) {
            super(type, level);
        }
    }

    private static final EntityType<ServerPlayer> PLAYER = new EntityType<>((t, l) -> null, MobCategory.MISC);

    private final Path gameDir;
    public final MinecraftServer server;
    public final ServerLevel overworld;
    public final ServerPlayer player;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Loads the mods found on the classpath and starts the server, with gameDir as the working folder. */
    public StandInServer(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        Set<String> installed = new LinkedHashSet<>(List.of("jujutsucraft", "minecraft", "forge"));
        Arrays.stream(System.getProperty(MODS_PROPERTY, "").split(",")).map(String::trim)
                .filter(s -> !s.isEmpty()).forEach(installed::add);
        Map<String, Path> modRoots = new java.util.LinkedHashMap<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/mods.toml"))) {
            URI uri = url.toURI();
            Path toml = uri.getScheme().equals("jar")
                    ? FileSystems.newFileSystem(uri, Map.of()).getPath("/META-INF/mods.toml") : Path.of(uri);
            try (Reader r = Files.newBufferedReader(toml)) {
                CommentedConfig mods = new TomlParser().parse(r);
                List<CommentedConfig> entries = mods.get("mods");
                // Only the first [[mods]] entry of each mods.toml is read, where Forge loads every
                // entry; the mod's root is the folder two levels above the file, which is the
                // jar's root or the classes folder.
                modRoots.put(entries.get(0).get("modId"), toml.getParent().getParent());
            }
        }
        installed.addAll(modRoots.keySet());
        new ModList(installed);
        registerGame(installed);

        for (Map.Entry<String, Path> mod : modRoots.entrySet()) {
            ModLoadingContext.get().setActiveModId(mod.getKey());
            for (Class<?> cls : classesUnder(mod.getValue())) {
                Mod main = cls.getAnnotation(Mod.class);
                if (main != null && main.value().equals(mod.getKey())) {
                    Constructor<?> c = cls.getDeclaredConstructor();
                    c.setAccessible(true);
                    c.newInstance();
                }
                // Whatever the annotation's bus value, the class goes on MinecraftForge.EVENT_BUS,
                // whereas Forge would put a MOD-bus subscriber on the mod's own bus.
                if (cls.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(cls);
            }
        }
        // Server configs load here, before common setup and with no server yet, whereas Forge
        // loads them only when a server starts; a missing file is also not written back with
        // defaults as Forge does.
        loadConfigs();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());

        server = new MinecraftServer(Difficulty.NORMAL, gameDir.resolve("world").toFile());
        overworld = server.m_129783_();
        player = addPlayer("Dev");
        // Commands register after Dev has joined, while the game registers them as the server
        // starts, before any player can join.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static List<Class<?>> classesUnder(Path root) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            List<Class<?>> classes = new ArrayList<>();
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, StandInServer.class.getClassLoader()));
            }
            return classes;
        }
    }

    /** The game's registries: the entity types, items and attributes the mod and the runs use. */
    private static void registerGame(Set<String> installed) {
        registerEntity("minecraft:zombie", new EntityType<>(Monster::new, MobCategory.MONSTER));
        registerEntity("minecraft:wolf", new EntityType<>(Neutral::new, MobCategory.CREATURE));
        registerEntity("minecraft:cow", new EntityType<>(Mob::new, MobCategory.CREATURE));
        registerEntity("jujutsucraft:cursed_spirit_grade_16", new EntityType<>(Monster::new, MobCategory.MONSTER));
        registerEntity("minecraft:player", PLAYER);
        for (String item : List.of("mahoraga_wheel_helmet", "sukuna_body_chestplate", "supreme_martial_solution",
                "inverted_spear_of_heaven", "black_rope", "sword_of_extermination", "cursed_spirit_armoury_chestplate",
                "playful_cloud", "split_soul_katana")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation("jujutsucraft", item), new Item());
        }
        if (installed.contains("jujutsucrafts")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation("jujutsucrafts", "guitar"), new Item());
        }
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft", "generic.max_health"), Attributes.f_22276_);
        for (String leveling : List.of("rpgmoblevelingsystem", "ascendant_mobs")) {
            if (installed.contains(leveling)) {
                ForgeRegistries.ATTRIBUTES.register(new ResourceLocation(leveling, "amlevel_attribute"), new Attribute(0));
            }
        }
    }

    private static void registerEntity(String id, EntityType<?> type) {
        ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.m_135820_(id), type);
    }

    /** Loads each registered SERVER config from world/serverconfig/(modid)-server.toml; defaults where it says nothing. */
    public void loadConfigs() throws Exception {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() != ModConfig.Type.SERVER) continue;
            Path file = gameDir.resolve("world/serverconfig").resolve(config.getFileName());
            CommentedConfig data = CommentedConfig.inMemory();
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file)) {
                    data = new TomlParser().parse(r);
                }
            }
            config.getSpec().acceptConfig(data);
        }
    }

    /** A new op player at 0 0 0 who joins the overworld. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer p = new ServerPlayer(PLAYER, overworld, name);
        // The entity joins before the join event is posted and the event's cancellation is never
        // read, unlike Forge, which posts it first and keeps a cancelled entity out of the level;
        // spawn does the same.
        overworld.m_7967_(p);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(p, overworld));
        return p;
    }

    /** Runs a command (without its '/') as that player at that permission level; returns every message sent back. */
    public List<String> command(ServerPlayer as, int permissionLevel, String command) {
        List<String> out = new ArrayList<>();
        try {
            dispatcher.execute(command, new CommandSourceStack(server, as, permissionLevel, out::add));
        } catch (CommandSyntaxException e) {
            out.add(e.getMessage());
        }
        return out;
    }

    /** Runs a command as the op player Dev. */
    public List<String> command(String command) {
        return command(player, 4, command);
    }

    /** Spawns a named mob the game's way: FinalizeSpawn, then, unless cancelled, it joins the level. */
    public Mob spawn(String typeId, String name, MobSpawnType spawnType, double x, double y, double z) {
        ResourceLocation id = ResourceLocation.m_135820_(typeId);
        EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null || !(type.m_20615_(overworld) instanceof Mob mob)) {
            throw new IllegalArgumentException("Unknown mob type: " + typeId);
        }
        mob.m_6034_(x, y, z);
        mob.m_6593_(Component.m_237113_(name));
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, spawnType);
        MinecraftForge.EVENT_BUS.post(event);
        if (!event.isSpawnCancelled()) {
            overworld.m_7967_(mob);
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(mob, overworld));
        }
        return mob;
    }

    /** One server tick: hostile mobs take the nearest player within 16 blocks as target, then every living entity ticks. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (Entity e : List.copyOf(overworld.entities())) {
            if (e.m_213877_() || !(e instanceof LivingEntity living)) continue;
            // Only Enemy mobs get a target here, chosen from nothing but distance; in the game,
            // mobs choose targets through their own AI goals instead.
            if (e instanceof Mob mob && mob instanceof Enemy && (mob.m_5448_() == null || !mob.m_5448_().m_6084_())) {
                mob.m_6710_(overworld.m_45924_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 16, false));
            }
            if (e instanceof Player p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            if (living.m_6084_()) MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living));
            if (e instanceof Player p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** The entity in the level with that name, or null. */
    public LivingEntity find(String name) {
        for (Entity e : overworld.entities()) {
            if (e.m_7755_().getString().equals(name) && e instanceof LivingEntity living) return living;
        }
        return null;
    }

    /** What the console's data command prints: persistent data, health, equipment by slot and effects. */
    public String data(String name) {
        LivingEntity e = find(name);
        if (e == null) return "No entity named " + name;
        StringBuilder sb = new StringBuilder(name + " (" + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + ")\n");
        sb.append("  data: ").append(e.getPersistentData()).append('\n');
        sb.append("  health: ").append(e.m_21223_()).append(" / ").append(e.m_21233_()).append('\n');
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (e.m_6844_(slot).m_41619_()) continue;
            sb.append("  ").append(slot.name().toLowerCase()).append(": ").append(e.m_6844_(slot));
            if (e instanceof Mob mob) sb.append(" (drop chance ").append(mob.m_21519_(slot)).append(')');
            sb.append('\n');
        }
        e.m_21220_().forEach(effect -> sb.append("  effect: ").append(effect).append('\n'));
        return sb.toString().stripTrailing();
    }

    /** The player in the level with that name, or null. */
    private ServerPlayer onlinePlayer(String name) {
        return find(name) instanceof ServerPlayer p ? p : null;
    }

    /** One of Jujutsu Craft's effects by its path (infinity_effect ...), or null. */
    private static MobEffect jujutsuEffect(String path) {
        for (Field f : JujutsucraftModMobEffects.class.getFields()) {
            try {
                if (f.get(null) instanceof RegistryObject<?> r && r.get() instanceof MobEffect effect
                        && effect.toString().equals("jujutsucraft:" + path)) return effect;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** What tab completion offers to the op player Dev at the end of a partial command (without its '/'). */
    public List<String> suggestions(String partialCommand) {
        CommandSourceStack source = new CommandSourceStack(server, player, 4, s -> {});
        return dispatcher.getCompletionSuggestions(dispatcher.parse(partialCommand, source)).join()
                .getList().stream().map(Suggestion::getText).toList();
    }

    /** The console's suggest line. */
    private String suggest(String partial) {
        if (!partial.startsWith("/")) return "Usage: suggest /<partial command>";
        List<String> offered = suggestions(partial.substring(1));
        return offered.isEmpty() ? "No suggestions" : "Suggestions: " + String.join(", ", offered);
    }

    /** The console: one line at a time until end of input. */
    public static void main(String[] args) throws Exception {
        StandInServer host = new StandInServer(Path.of("").toAbsolutePath());
        System.out.println("Stand-in server started with " + ModLoadingContext.get().getConfigs().stream()
                .map(ModConfig::getModId).collect(Collectors.joining(", ")) + "; Dev is at 0 0 0.");
        System.out.println("Console: /<command>, spawn <entity_type> <name> [spawn_type] [x y z], tick [n], data <name>,"
                + " effect <name> <effect>, hurt <name> <amount>, advancement <player> <advancement_id>,"
                + " difficulty <peaceful|easy|normal|hard>, nbt <name> <key> <value>, stage <normal|expert|master>,"
                + " l2level <name> <level>, as <player> /<command>, suggest /<partial command>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.stripLeading(); // a trailing space matters to suggest
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                System.out.println(host.console(line));
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        // The server stops: the world's saved data is written.
        host.overworld.m_8895_().m_78151_();
        System.out.println("Server stopped; the world's data is saved in world/data.");
    }

    private String console(String line) {
        if (line.startsWith("suggest ")) return suggest(line.substring(8));
        line = line.stripTrailing();
        if (line.startsWith("/")) return String.join("\n", command(line.substring(1)));
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "spawn" -> {
                if (a.length != 3 && a.length != 4 && a.length != 6 && a.length != 7) {
                    return "Usage: spawn <entity_type> <name> [spawn_type] [x y z]";
                }
                MobSpawnType type = a.length == 4 || a.length == 7 ? MobSpawnType.valueOf(a[3].toUpperCase()) : MobSpawnType.NATURAL;
                int p = a.length - 3;
                boolean pos = a.length >= 6;
                Mob mob = spawn(a[1], a[2], type, pos ? Double.parseDouble(a[p]) : 0,
                        pos ? Double.parseDouble(a[p + 1]) : 0, pos ? Double.parseDouble(a[p + 2]) : 0);
                return overworld.entities().contains(mob) ? "Spawned " + a[2] + " (" + a[1] + ", " + type + ")"
                        : "Spawn of " + a[2] + " was cancelled; it did not join the level";
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
                return "Ran " + n + " tick" + (n == 1 ? "" : "s");
            }
            case "data" -> {
                return a.length == 2 ? data(a[1]) : "Usage: data <name>";
            }
            case "effect" -> {
                if (a.length != 3) return "Usage: effect <name> <effect>";
                LivingEntity e = find(a[1]);
                MobEffect effect = jujutsuEffect(a[2]);
                if (e == null) return "No entity named " + a[1];
                if (effect == null) return "Unknown Jujutsu Craft effect: " + a[2];
                e.m_7292_(new MobEffectInstance(effect, -1, 0, false, true));
                return "Gave " + effect + " to " + a[1];
            }
            case "hurt" -> {
                if (a.length != 3) return "Usage: hurt <name> <amount>";
                LivingEntity e = find(a[1]);
                float amount = Float.parseFloat(a[2]);
                if (e == null) return "No entity named " + a[1];
                if (!(amount > 0)) return "The amount must be more than 0: " + a[2];
                e.m_21153_(e.m_21223_() - amount);
                if (e.m_21223_() > 0) return a[1] + " took " + amount + " damage; health " + e.m_21223_() + " / " + e.m_21233_();
                // Death posts only LivingDeathEvent and its cancellation is not read, though Forge
                // lets a cancelled death keep the entity alive; no drops or other death events
                // follow.
                MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(e));
                // The player is not replaced as on a real respawn: the same object stays where it
                // was with its persistent data, and no clone or respawn events are posted.
                if (e instanceof Player) {
                    e.m_21153_(e.m_21233_());
                    e.m_21220_().clear(); // the respawned player starts without effects
                    return a[1] + " died and respawned at full health, without effects";
                }
                e.m_146870_();
                overworld.entities().remove(e);
                return a[1] + " died and left the level";
            }
            case "advancement" -> {
                if (a.length != 3) return "Usage: advancement <player> <advancement_id>";
                ServerPlayer p = onlinePlayer(a[1]);
                ResourceLocation id = ResourceLocation.m_135820_(a[2]);
                if (p == null) return "No player named " + a[1];
                if (id == null) return "Invalid advancement id: " + a[2];
                // The advancement is built from the id alone, so any id is accepted and the event
                // fires again each time, whereas the game posts it once, when a real advancement
                // is first earned.
                MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(p, new Advancement(id)));
                return a[1] + " earned the advancement " + id;
            }
            case "difficulty" -> {
                Difficulty d = a.length != 2 ? null : Arrays.stream(Difficulty.values())
                        .filter(v -> v.name().equalsIgnoreCase(a[1])).findFirst().orElse(null);
                if (d == null) return "Usage: difficulty <peaceful|easy|normal|hard>";
                overworld.setDifficulty(d);
                return "The world's difficulty is now " + d.name().toLowerCase();
            }
            case "nbt" -> {
                String[] n = line.split("\\s+", 4);
                if (n.length != 4) return "Usage: nbt <name> <key> <value>";
                LivingEntity e = find(n[1]);
                if (e == null) return "No entity named " + n[1];
                CompoundTag data = e.getPersistentData();
                String v = n[3];
                if (v.matches("-?\\d+")) data.m_128405_(n[2], Integer.parseInt(v));
                else if (v.matches("-?(\\d+\\.\\d*|\\.\\d+)")) data.m_128347_(n[2], Double.parseDouble(v));
                else if (v.equals("true") || v.equals("false")) data.m_128379_(n[2], Boolean.parseBoolean(v));
                else data.m_128359_(n[2], v);
                return "Set " + n[2] + " of " + n[1] + "; data: " + data;
            }
            case "stage" -> {
                GameStage stage = a.length != 2 ? null : Stream.of(GameStage.NORMAL, GameStage.EXPERT, GameStage.MASTER)
                        .filter(s -> s.getId().equals(a[1])).findFirst().orElse(null);
                if (stage == null) return "Usage: stage <normal|expert|master>";
                GameStageHelper.setGameStage(stage);
                return "Majrusz's game stage is now " + stage.getId();
            }
            case "l2level" -> {
                if (a.length != 3) return "Usage: l2level <name> <level>";
                LivingEntity e = find(a[1]);
                int level = Integer.parseInt(a[2]);
                if (e == null) return "No entity named " + a[1];
                DifficultyLevel.setLevel(e, level);
                return a[1] + "'s L2Hostility level is now " + level;
            }
            case "as" -> {
                String[] c = line.split("\\s+", 3);
                if (c.length != 3 || !c[2].startsWith("/")) return "Usage: as <player> /<command>";
                ServerPlayer p = onlinePlayer(c[1]);
                String joined = "";
                if (p == null) {
                    p = addPlayer(c[1]);
                    joined = c[1] + " joined at 0 0 0\n";
                }
                return joined + String.join("\n", command(p, 0, c[2].substring(1)));
            }
            default -> {
                return "Unknown console command: " + a[0];
            }
        }
    }
}
