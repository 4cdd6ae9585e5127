/*
 * Cancels finalize-spawn events for blocked mob types. This happens only for the four spawn types
 * isNaturalSpawn accepts, and only when the config is loaded and blocking is enabled.
 */
package com.selvofen.cursedmobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Cancels NATURAL / SPAWNER / CHUNK_GENERATION / PATROL spawns of any mob type listed in
 * {@link CursedMobsConfig#BLOCKED_NATURAL_SPAWNS}, matched by exact id, namespace, or
 * {@code namespace:*}. Other spawn types are left alone.
 */
@Mod.EventBusSubscriber(modid = CursedMobs.MODID)
public final class SpawnBlockHandler {

    private SpawnBlockHandler() {
    }

    /**
     * HIGH priority makes this run before NaturalCurseHandler's default-priority handler for the
     * same event.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!CursedMobsConfig.SPEC.isLoaded()) return;
        if (!CursedMobsConfig.BLOCK_NATURAL_SPAWNS.get()) return;
        if (!isNaturalSpawn(event.getSpawnType())) return;

        Mob mob = event.getEntity();
        if (mob.m_9236_().m_5776_()) return;

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // An unregistered type is never blocked.
        if (key == null) return;
        if (isBlocked(key)) {
            event.setSpawnCancelled(true);
        }
    }

    private static boolean isNaturalSpawn(MobSpawnType type) {
        return type == MobSpawnType.NATURAL
                || type == MobSpawnType.SPAWNER
                || type == MobSpawnType.CHUNK_GENERATION
                || type == MobSpawnType.PATROL;
    }

    private static boolean isBlocked(ResourceLocation key) {
        String id = key.toString();
        String namespace = key.m_135827_();

        for (String entry : CursedMobsConfig.BLOCKED_NATURAL_SPAWNS.get()) {
            // Uses the same three entry forms as NaturalCurseHandler.isEligible; the first match
            // returns true.
            if (entry.equals(id) || entry.equals(namespace) || entry.equals(namespace + ":*")) {
                return true;
            }
        }
        return false;
    }
}
