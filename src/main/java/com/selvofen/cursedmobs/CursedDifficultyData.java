package com.selvofen.cursedmobs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World save data holding the cursed-mobs difficulty system's state.
 *
 * <p>Stored per player (by UUID): the scaling score (clamped to
 * {@link #MIN_SCORE}-{@link #MAX_SCORE}), the running alive-tick counter {@link #tickAlive}
 * uses for the survival-time bonus, and the set of advancement IDs already counted once
 * (see {@link DynamicDifficultyHandler} - once counted, an advancement is never awarded again).
 *
 * <p>Look it up through {@link #get(MinecraftServer)}, which returns (loading it via
 * {@link #load(CompoundTag)} or creating a new one) the single instance stored in the
 * overworld's data storage.
 */
public final class CursedDifficultyData extends SavedData {
    /**
     * This is the key the data is saved under; changing it leaves existing scores behind.
     */
    public static final String DATA_NAME = "cursedmobs_difficulty";
    public static final double MIN_SCORE = 0;
    public static final double MAX_SCORE = 100;

    private final Map<UUID, Double> scores = new HashMap<>();
    private final Map<UUID, Integer> aliveTicks = new HashMap<>();
    private final Map<UUID, Set<String>> countedAdvancements = new HashMap<>();

    public static CursedDifficultyData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(CursedDifficultyData::load, CursedDifficultyData::new, DATA_NAME);
    }

    public static CursedDifficultyData load(CompoundTag tag) {
        CursedDifficultyData data = new CursedDifficultyData();
        // 10 = compound tag type
        ListTag players = tag.m_128437_("players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag entryTag = players.m_128728_(i);
            // Entries without a UUID are dropped instead of failing the whole load.
            if (!entryTag.m_128403_("uuid")) continue;
            UUID uuid = entryTag.m_128342_("uuid");
            // The score is clamped on load too, so an edited save cannot hold a value outside 0 to
            // 100.
            data.scores.put(uuid, Mth.m_14008_(entryTag.m_128459_("score"), MIN_SCORE, MAX_SCORE));
            data.aliveTicks.put(uuid, entryTag.m_128451_("aliveTicks"));
            // 8 = string tag type
            ListTag advList = entryTag.m_128437_("advancements", 8);
            // A set is created only for a non-empty list, which matches saving, where empty sets
            // are left out.
            if (!advList.isEmpty()) {
                Set<String> counted = new LinkedHashSet<>();
                for (int a = 0; a < advList.size(); a++) counted.add(advList.m_128778_(a));
                data.countedAdvancements.put(uuid, counted);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        // Union of all three maps, so a player known only by alive ticks or advancements still
        // gets an entry. A missing score is saved as MIN_SCORE.
        Set<UUID> allUuids = new HashSet<>(scores.keySet());
        allUuids.addAll(aliveTicks.keySet());
        allUuids.addAll(countedAdvancements.keySet());
        for (UUID uuid : allUuids) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("uuid", uuid);
            entryTag.m_128347_("score", getScore(uuid));
            entryTag.m_128405_("aliveTicks", aliveTicks.getOrDefault(uuid, 0));
            Set<String> counted = countedAdvancements.get(uuid);
            if (counted != null && !counted.isEmpty()) {
                ListTag advList = new ListTag();
                for (String id : counted) advList.add(StringTag.m_129297_(id));
                entryTag.m_128365_("advancements", advList);
            }
            players.add(entryTag);
        }
        tag.m_128365_("players", players);
        return tag;
    }

    public double getScore(UUID player) {
        // Players never seen start at the lowest score.
        return scores.getOrDefault(player, MIN_SCORE);
    }

    public void setScore(UUID player, double score) {
        scores.put(player, Mth.m_14008_(score, MIN_SCORE, MAX_SCORE));
        m_77762_();
    }

    public void addScore(UUID player, double delta) {
        setScore(player, getScore(player) + delta);
    }

    /**
     * Advances the player's "alive" counter by one tick and, every 1200 counted ticks,
     * grants {@code pointsPerMinute} points. The counter is driven by
     * {@link DynamicDifficultyHandler#onPlayerTick}, which only ticks living players;
     * {@link #resetAliveTicks} restarts the count from zero.
     *
     * <p>{@link #m_77762_()} is called on every tick (not only at the 1-minute boundary)
     * so the counter's progress is saved too.
     */
    public void tickAlive(UUID player, double pointsPerMinute) {
        // merge starts a player with no count at 1.
        int ticks = aliveTicks.merge(player, 1, Integer::sum);
        final int TICKS_PER_MINUTE = 20 * 60;
        if (ticks >= TICKS_PER_MINUTE) {
            // Only the excess over 1200 is kept. Since the count rises by one, this normally
            // resets it to 0.
            aliveTicks.put(player, ticks - TICKS_PER_MINUTE);
            // addScore goes through setScore, which marks the data dirty, so only the else branch
            // marks it here.
            addScore(player, pointsPerMinute);
        } else {
            m_77762_();
        }
    }

    /**
     * Throws away the player's current alive-time progress (see {@link #tickAlive}); the whole
     * count has to be earned again from scratch before the next 1-minute survival bonus.
     */
    public void resetAliveTicks(UUID player) {
        aliveTicks.remove(player);
        m_77762_();
    }

    /** Returns true the first time this advancement is seen for the given player, false after that. */
    public boolean markAdvancementCounted(UUID player, String advancementId) {
        // LinkedHashSet keeps the saved list in earning order.
        boolean added = countedAdvancements.computeIfAbsent(player, k -> new LinkedHashSet<>()).add(advancementId);
        if (added) m_77762_();
        return added;
    }
}
