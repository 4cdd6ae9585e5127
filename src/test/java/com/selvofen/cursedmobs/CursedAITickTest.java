/*
 * Tests what assigned cursed mobs do on each tick: dispatch to Jujutsu Craft procedures, domain
 * amplification against a player under Infinity, bursts of reverse cursed technique with
 * cooldowns, Toji's armoury and weapon rotation, and Meguna's shikigami summons. The helpers spawn
 * zombies at chosen x positions and assign types by command, and every config turns natural curses
 * off. noInfinity runs after each test, so an Infinity effect on the host player never carries
 * into the next test.
 */
package com.selvofen.cursedmobs;

import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.MAINHAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CursedAITickTest extends ServerTestSupport {
    /**
     * Effect handles from Jujutsu Craft's registry, used both to apply effects and to check
     * whether a mob has them.
     */
    static final MobEffect INF = JujutsucraftModMobEffects.INFINITY_EFFECT.get(),
            DA = JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get(),
            RCT = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(),
            CT = JujutsucraftModMobEffects.CURSED_TECHNIQUE.get();

    @BeforeAll
    static void up() throws Exception {
        start("", "");
    }

    @AfterEach
    void noInfinity() {
        // Also called in the middle of a test to take Infinity away before the next tick.
        host.player.m_21195_(INF);
    }

    static void cfg(String extra) throws Exception {
        config("[natural_curses]\nenabled = false\n" + extra);
    }

    static Mob mob(String name, String type, double x) {
        // Tests use an x of 100 to place a mob too far from the player to act, and 0 to place it
        // near the player.
        Mob m = host.spawn("minecraft:zombie", name, MobSpawnType.NATURAL, x, 0, 0);
        run("cursedmobs set " + name + " " + type);
        return m;
    }

    static void infinity() {
        // A duration of -1 never expires. The two false flags make the effect non-ambient and hide
        // its particles.
        host.player.m_7292_(new MobEffectInstance(INF, -1, 0, false, false));
    }

    static String last(LivingEntity e) {
        // A missing key reads as "", so "" means no procedure has run for this entity.
        return e.getPersistentData().m_128461_("jujutsucraft.last_ai");
    }

    static ItemStack stack(String path) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("jujutsucraft", path)));
    }

    static double skill(Mob m) {
        return m.getPersistentData().m_128459_("skill");
    }

    /** Ends the running summon as Jujutsu Craft does, then waits out the 160 ticks. */
    static double summon(Mob m) {
        // Setting skill to 0 and removing the cursed technique effect ends the summon. For the
        // next 160 ticks skill must stay 0 while the plain Sukuna procedure runs, and the tick
        // after that picks the next summon's skill value, which is returned.
        m.getPersistentData().m_128347_("skill", 0);
        m.m_21195_(CT);
        tick(160);
        assertEquals(0, skill(m));
        assertEquals("AISukunaProcedure", last(m));
        tick(1);
        return skill(m);
    }

    @Test
    void dispatchRunsTheTypesProcedureOrAddonTechnique() throws Exception {
        // A custom technique entry may point to a procedure in another package. It is dispatched
        // the same way as a built-in type.
        cfg("[addon_techniques]\ncustomTechniques = [\"ranta=net.mcreator.jujutsucrafts.procedures.GakuganjiAIProcedure\"]\n");
        Mob a = mob("A", "gojo", 0), b = mob("B", "ranta", 0);
        tick(1);
        assertEquals("AIGojoSchoolDaysProcedure", last(a));
        assertEquals("GakuganjiAIProcedure", last(b));
    }

    @Test
    void dispatchGates() throws Exception {
        cfg("");
        Mob o = host.spawn("minecraft:cow", "O", MobSpawnType.NATURAL, 0, 0, 0);
        CompoundTag d = o.getPersistentData();
        d.m_128359_("omega.custom_ai", "jogo");
        host.player.getPersistentData().m_128359_(CursedMobs.NBT_AI, "gojo");
        Mob s = host.spawn("jujutsucraft:cursed_spirit_grade_16", "S", MobSpawnType.NATURAL, 0, 0, 0);
        run("cursedmobs set S gojo");
        tick(1);
        assertEquals("AIJogoProcedure", last(o));
        assertEquals("", last(host.player));
        assertEquals("", last(s));
        host.player.getPersistentData().m_128473_(CursedMobs.NBT_AI);
        d.m_128379_("omega_puppet_override", true);
        // Clearing the cow's last_ai keeps the value from the first tick from satisfying the later
        // empty-string check.
        d.m_128473_("jujutsucraft.last_ai");
        cfg("excludedNamespaces = []\n");
        tick(1);
        assertEquals("", last(o));
        assertEquals("AIGojoSchoolDaysProcedure", last(s));
    }

    @Test
    void domainAmplificationAgainstInfinityIsCastAndKept() throws Exception {
        cfg("");
        Mob j = mob("J", "jogo", 0);
        tick(1);
        assertFalse(j.m_21023_(DA));
        infinity();
        tick(1);
        assertTrue(j.m_21023_(DA));
        noInfinity();
        tick(1);
        assertTrue(j.m_21023_(DA));
        run("cursedmobs set J todo");
        assertFalse(j.m_21023_(DA));
    }

    @Test
    void domainAmplificationGates() throws Exception {
        infinity();
        cfg("");
        Mob t = mob("T", "todo", 0), far = mob("F", "jogo", 100);
        tick(1);
        assertFalse(t.m_21023_(DA));
        assertFalse(far.m_21023_(DA));
        for (String all : List.of("all", "*")) {
            cfg("[domain_amplification]\ntypes = [\"" + all + "\"]\n");
            t.m_21195_(DA);
            tick(1);
            assertTrue(t.m_21023_(DA));
        }
        cfg("[domain_amplification]\nenabled = false\ntypes = [\"all\"]\n");
        t.m_21195_(DA);
        tick(1);
        assertFalse(t.m_21023_(DA));
    }

    @Test
    void reverseCursedTechniqueStartsReleasesAndCoolsDown() throws Exception {
        // A 1 second burst is 20 ticks and a 2 second cooldown is 40 ticks. Trace: half health
        // starts the burst and full health ends it at once. After that, 40 ticks pass without the
        // effect, the 41st tick starts it, it lasts 1 + 19 = 20 ticks, and the next tick ends it.
        cfg("[reverse_cursed_technique]\nburstSeconds = 1.0\ncooldownSeconds = 2.0\n");
        Mob s = mob("Su", "sukuna", 0);
        float max = s.m_21233_();
        s.m_21153_(max / 2);
        tick(1);
        assertTrue(s.m_21023_(RCT));
        s.m_21153_(max);
        tick(1);
        assertFalse(s.m_21023_(RCT));
        s.m_21153_(max / 2);
        tick(40);
        assertFalse(s.m_21023_(RCT));
        tick(1);
        assertTrue(s.m_21023_(RCT));
        tick(19);
        assertTrue(s.m_21023_(RCT));
        tick(1);
        assertFalse(s.m_21023_(RCT));
    }

    @Test
    void reverseCursedTechniqueGates() throws Exception {
        String rct = "[reverse_cursed_technique]\nhealThreshold = 0.4\n";
        cfg(rct + "types = [\"*\"]\n");
        Mob todo = mob("Td", "todo", 0), jogo = mob("Jg", "jogo", 0), busy = mob("Bu", "sukuna", 0),
                ct = mob("Ct", "sukuna", 0), high = mob("Hi", "sukuna", 0);
        for (Mob m : List.of(todo, jogo, busy, ct)) m.m_21153_(m.m_21233_() * 0.3f);
        high.m_21153_(high.m_21233_() / 2);
        busy.getPersistentData().m_128347_("skill", 5);
        ct.m_7292_(new MobEffectInstance(CT, -1, 0, false, false));
        tick(1);
        assertTrue(todo.m_21023_(RCT));
        // The mob's name is the failure message, so a failure shows which mob got the effect.
        for (Mob m : List.of(jogo, busy, ct, high)) assertFalse(m.m_21023_(RCT), m.m_7755_().getString());
        cfg(rct + "types = [\"*\", \"jogo\"]\n");
        tick(1);
        assertTrue(jogo.m_21023_(RCT));
        cfg(rct + "enabled = false\ntypes = [\"*\"]\n");
        todo.m_21195_(RCT);
        tick(1);
        assertFalse(todo.m_21023_(RCT));
    }

    @Test
    void tojiGetsArmouryAndRotatesWeaponsThatNeverDrop() throws Exception {
        cfg("");
        Mob t = mob("To", "toji", 0);
        t.m_8061_(MAINHAND, stack("black_rope"));
        t.m_21409_(MAINHAND, 1f);
        tick(1);
        assertEquals("jujutsucraft:cursed_spirit_armoury_chestplate", item(t, CHEST));
        // substring(13) removes the 13-character "jujutsucraft:" prefix.
        assertTrue(List.of("inverted_spear_of_heaven", "split_soul_katana", "playful_cloud").contains(item(t, MAINHAND).substring(13)));
        assertEquals(0f, t.m_21519_(CHEST));
        t.m_8061_(MAINHAND, ItemStack.f_41583_);
        tick(1);
        ItemStack w = t.m_6844_(MAINHAND);
        assertFalse(w.m_41619_());
        assertEquals(0f, t.m_21519_(MAINHAND));
        tick(120);
        // assertSame requires the same stack object, so the weapon was not re-equipped in the
        // meantime.
        assertSame(w, t.m_6844_(MAINHAND));
        // The 500-tick cap bounds the loop. At 20% a tick, the chance of no switch in 500 ticks is
        // 0.8^500, which is negligible.
        for (int i = 0; i < 500 && t.m_6844_(MAINHAND) == w; i++) tick(1); // 20% a tick
        assertNotSame(w, t.m_6844_(MAINHAND));
        t.m_8061_(MAINHAND, stack("split_soul_katana"));
        infinity();
        tick(1);
        assertEquals("jujutsucraft:inverted_spear_of_heaven", item(t, MAINHAND));
        w = t.m_6844_(MAINHAND);
        tick(300);
        assertSame(w, t.m_6844_(MAINHAND));
    }

    @Test
    void megunaSummonsTheShikigamiRotation() throws Exception {
        cfg("");
        Mob m = mob("Me", "meguna", 0);
        CompoundTag d = m.getPersistentData();
        d.m_128347_("cnt1", 5);
        d.m_128347_("TenShadowsTechnique14", 0);
        tick(3);
        assertEquals(618, skill(m));
        assertEquals(1, d.m_128459_("TenShadowsTechnique14"));
        assertEquals(0, d.m_128459_("cnt1"));
        assertTrue(m.m_21023_(CT));
        assertEquals("", last(m));
        assertEquals(609, summon(m));
        assertEquals(608, summon(m));
        d.m_128347_("cnt6", 0);
        tick(1);
        assertEquals(10, d.m_128459_("cnt6"));
    }

    @Test
    void targetsAndCooldowns() throws Exception {
        cfg("");
        Mob farToji = mob("FT", "toji", 100), farMeg = mob("FM", "meguna", 100), t = mob("T2", "toji", 0);
        t.m_8061_(CHEST, stack("sukuna_body_chestplate"));
        tick(1);
        assertTrue(farToji.m_6844_(CHEST).m_41619_());
        assertEquals(0, skill(farMeg));
        assertEquals("jujutsucraft:sukuna_body_chestplate", item(t, CHEST));
        t.m_8061_(CHEST, ItemStack.f_41583_);
        tick(1);
        assertTrue(t.m_6844_(CHEST).m_41619_());

        Mob m = mob("M2", "meguna", 0);
        tick(1);
        infinity();
        // With Infinity present the rotation includes 610, then wraps back to 618 after four
        // summons.
        for (double s : new double[] {618, 609, 608, 610, 618}) assertEquals(s, summon(m));
    }
}
