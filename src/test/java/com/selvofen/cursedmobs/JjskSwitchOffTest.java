/*
 * Starts the jujutsucrafts addon with its automatic technique switch off and checks that none of
 * that addon's five technique names appear among the registered AI types. The config is passed to
 * start because the switch takes effect while the server starts.
 */
package com.selvofen.cursedmobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class JjskSwitchOffTest extends ServerTestSupport {

    @Test
    void switchOffRegistersNoJjskTechniques() throws Exception {
        start("jujutsucrafts", "[natural_curses]\nenabled = false\n[compat]\njjskAutoTechniques = false\n");
        assertTrue(Collections.disjoint(CursedAIRegistry.types(),
                List.of("dabura", "itadori_modulo", "gakuganji", "kaori_kenjaku", "tsurugi_okkotsu")));
    }
}
