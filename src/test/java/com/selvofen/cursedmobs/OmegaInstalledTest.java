/*
 * Starts the server with "omega" as its extra mod list and natural curses off. It tags a zombie
 * with "omega.custom_ai", ticks once, and expects its "jujutsucraft.last_ai" string to stay empty.
 */
package com.selvofen.cursedmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class OmegaInstalledTest extends ServerTestSupport {

    @Test
    void omegaKeyIsLeftToOmega() throws Exception {
        start("omega", "[natural_curses]\nenabled = false\n");
        Mob o = spawn("minecraft:zombie", "O");
        o.getPersistentData().m_128359_("omega.custom_ai", "jogo");
        tick(1);
        assertEquals("", o.getPersistentData().m_128461_("jujutsucraft.last_ai"));
    }
}
