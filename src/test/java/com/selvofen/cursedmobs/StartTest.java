/*
 * Starts the mod from scratch with only the natural curse chance set to 0.0. It checks that the
 * config spec loaded, that a value absent from the file takes its default, and that the cursedmobs
 * command is registered. It also checks that "set meguna" puts jujutsucraft:mahoraga_wheel_helmet
 * on a zombie's head.
 */
package com.selvofen.cursedmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTestSupport {

    @Test
    void loaderStartsTheModWithConfigCommandsAndBuiltinGear() throws Exception {
        start("", "[natural_curses]\nchance = 0.0\n");

        assertTrue(CursedMobsConfig.SPEC.isLoaded());
        assertEquals(0.0, CursedMobsConfig.NATURAL_CURSE_CHANCE.get());
        assertEquals(1.5, CursedMobsConfig.BASE_HEALTH_MULTIPLIER.get()); // default where the file is silent
        assertNotNull(host.dispatcher.getRoot().getChild("cursedmobs"));

        Mob bob = spawn("minecraft:zombie", "Bob");
        assertEquals(List.of("Applied meguna AI to Bob"), run("cursedmobs set Bob meguna"));
        assertEquals("jujutsucraft:mahoraga_wheel_helmet", item(bob, EquipmentSlot.HEAD));
    }
}
