package com.selvofen.cursedmobs;

import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.slf4j.Logger;

/**
 * Registry of <b>addon techniques</b>: extra AI types whose dispatch is delegated to an
 * external class's static {@code execute(LevelAccessor, double, double, double, Entity)}.
 *
 * <p>Entries come from two sources: the {@code addon_techniques.customTechniques} config
 * list (re-read whenever it changes) and in-code registrations via
 * {@link #registerBuiltin}. Config entries have the form
 * {@code "name=fully.qualified.AIProcedureClass"} or
 * {@code "name=fully.qualified.AIProcedureClass=techniqueId"} with an integer id.</p>
 *
 * <p>The class is resolved lazily and best-effort: a name whose class is missing (the
 * addon isn't installed) is still registered, but its AI dispatch is a no-op.</p>
 */
public final class AddonTechniques {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * One registered addon technique: its procedure class name and optional technique id.
     * The class load is best-effort and lazy so an absent addon never breaks anything.
     */
    private static final class Entry {
        final String name;
        final String fqcn;
        final OptionalInt techniqueId;
        private boolean resolved = false;
        private MethodHandle handle = null;
        private boolean warnedInvokeError = false;

        Entry(String name, String fqcn, OptionalInt techniqueId) {
            this.name = name;
            this.fqcn = fqcn;
            this.techniqueId = techniqueId;
        }

        /**
         * Resolve (once, cached) a handle to the class's declared
         * {@code execute(LevelAccessor, double, double, double, Entity)}. Best-effort: a
         * missing class or method yields {@code null} and a one-time warning.
         */
        private synchronized MethodHandle resolveHandle() {
            if (resolved) return handle;
            // Marked resolved before the attempt so a failing lookup is never retried and its
            // warning is logged at most once per entry.
            resolved = true;
            try {
                Class<?> cls = Class.forName(fqcn);
                Method m = cls.getDeclaredMethod(
                        "execute", LevelAccessor.class,
                        double.class, double.class, double.class, Entity.class);
                // getDeclaredMethod also finds non-public methods, so access must be opened before
                // unreflect can build a handle for them.
                m.setAccessible(true);
                handle = MethodHandles.lookup().unreflect(m);
            } catch (Throwable t) {
                handle = null;
                LOGGER.warn("[cursedmobs] Addon technique '{}' is unavailable (could not resolve "
                        + "{}.execute(LevelAccessor,double,double,double,Entity) - the addon is probably not installed). "
                        + "The type still exists (NBT/gear keep working) but its AI dispatch is a no-op. Reason: {}",
                        name, fqcn, t.toString());
            }
            return handle;
        }

        /** Invoke the resolved procedure; does nothing if unresolved, and swallows (warning once) any error it throws. */
        void invoke(LevelAccessor level, double px, double py, double pz, Entity entity) {
            MethodHandle h = resolveHandle();
            if (h == null) return;
            try {
                // The handle is used without a receiver, so the procedure's execute is expected to
                // be static. invoke rather than invokeExact adapts minor signature differences at
                // the call.
                h.invoke(level, px, py, pz, entity);
            } catch (Throwable t) {
                warnInvokeErrorOnce(t);
            }
        }

        /**
         * Synchronized so concurrent failing dispatches still produce a single warning.
         */
        private synchronized void warnInvokeErrorOnce(Throwable t) {
            if (warnedInvokeError) return;
            warnedInvokeError = true;
            LOGGER.warn("[cursedmobs] Addon technique '{}' ({}) threw during AI dispatch; "
                    + "suppressing further warnings for it: {}", name, fqcn, t.toString());
        }
    }

    /** Last raw config snapshot, used to detect config edits. */
    private static List<? extends String> source = null;
    private static Map<String, Entry> byName = Map.of();

    /**
     * In-code-registered techniques. Each {@link #registerBuiltin} publishes a new immutable
     * map (copy-on-write) and swaps this reference, so readers always see a consistent snapshot.
     */
    private static volatile Map<String, Entry> builtinByName = Map.of();

    private AddonTechniques() {}

    /**
     * Register an in-code addon technique. The {@code fqcn} is not loaded here; it is resolved
     * lazily only if the type is later dispatched. Blank names/classes are ignored, as are names
     * colliding with a base type; the first registration of a name wins.
     */
    static synchronized void registerBuiltin(String name, String fqcn, OptionalInt techniqueId) {
        // Keys are lower-cased to match the config names and lookups. A null or blank name is
        // dropped below.
        String key = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        String cls = fqcn == null ? "" : fqcn.trim();
        if (key.isEmpty() || cls.isEmpty()) return;
        if (CursedAIRegistry.isBaseType(key)) {
            LOGGER.warn("[cursedmobs] built-in addon technique '{}' collides with a JujutsuCraft base type; ignoring.", key);
            return;
        }
        // First registration wins; a later re-register of the same name is ignored.
        if (builtinByName.containsKey(key)) return;
        // Copy-on-write: the method's lock serialises writers, and the volatile swap publishes the
        // finished map to readers.
        Map<String, Entry> next = new LinkedHashMap<>(builtinByName);
        // A null id is stored as empty so techniqueId never returns null.
        next.put(key, new Entry(key, cls, techniqueId == null ? OptionalInt.empty() : techniqueId));
        builtinByName = Collections.unmodifiableMap(next);
    }

    /** Re-parse the config list if it changed since the last read. */
    @SuppressWarnings("unchecked")
    private static synchronized void ensureParsed() {
        // Until the config is loaded nothing is parsed, so lookups see only in-code registrations.
        if (!CursedMobsConfig.SPEC.isLoaded()) return;
        // Make sure the built-in compat techniques are registered before any lookup.
        JjskCompat.ensureRegistered();
        List<? extends String> src = CursedMobsConfig.CUSTOM_TECHNIQUES.get();
        // On the first parse source is null, so this is false and the list is parsed. Later it
        // skips work until the config value changes.
        if (src.equals(source)) return;
        Map<String, Entry> parsed = new LinkedHashMap<>();
        List<String> invalid = new ArrayList<>();
        for (String raw : src) {
            // Entry format: "name=class" or "name=class=techniqueId"; split keeps trailing
            // empty fields, so any other number of '=' is rejected.
            String entry = raw == null ? "" : raw.trim();
            // The -1 limit keeps empty fields: "a=b=" gives three parts with an empty id, which
            // then fails parseInt and is rejected. "a=b=c=d" gives four parts and is rejected.
            String[] parts = entry.split("=", -1);
            if (parts.length != 2 && parts.length != 3) { invalid.add(raw); continue; }
            String name = parts[0].trim().toLowerCase(Locale.ROOT);
            String fqcn = parts[1].trim();
            if (name.isEmpty() || fqcn.isEmpty()) { invalid.add(raw); continue; }
            OptionalInt techniqueId = OptionalInt.empty();
            if (parts.length == 3) {
                try {
                    // Whitespace around the id is trimmed. A non-integer or a value outside the
                    // int range throws and marks the entry invalid.
                    techniqueId = OptionalInt.of(Integer.parseInt(parts[2].trim()));
                } catch (NumberFormatException e) { invalid.add(raw); continue; }
            }
            if (CursedAIRegistry.isBaseType(name)) {
                LOGGER.warn("[cursedmobs] addon_techniques.customTechniques name '{}' collides with a "
                        + "built-in AI type; ignoring: {}", name, raw);
                continue;
            }
            // Names are compared after lower-casing, so "Foo=x" and "foo=y" collide and only the
            // first is kept.
            if (parsed.containsKey(name)) {
                LOGGER.warn("[cursedmobs] addon_techniques.customTechniques duplicate name '{}'; "
                        + "ignoring later entry: {}", name, raw);
                continue;
            }
            parsed.put(name, new Entry(name, fqcn, techniqueId));
        }
        if (!invalid.isEmpty()) {
            LOGGER.warn("[cursedmobs] Ignoring invalid addon_techniques.customTechniques entries "
                    + "(expected \"name=fully.qualified.AIProcedureClass\" or "
                    + "\"name=fully.qualified.AIProcedureClass=techniqueId\" with an integer id): {}", invalid);
        }
        byName = Collections.unmodifiableMap(parsed);
        // Stored as a copy so a later change to the config's list cannot make the equals check
        // match and skip a needed re-parse.
        source = List.copyOf(src);
    }

    /** All registered addon technique names (lower-case), config then in-code, deduped. */
    static Set<String> names() {
        ensureParsed();
        // Config names come first. A name present in both sources appears once.
        Set<String> all = new LinkedHashSet<>(byName.keySet());
        all.addAll(builtinByName.keySet());
        return all;
    }

    /** True iff {@code name} (lower-case) is a registered addon technique. */
    static boolean contains(String name) {
        ensureParsed();
        return byName.containsKey(name) || builtinByName.containsKey(name);
    }

    /** The technique id registered for {@code name} (lower-case), or {@link OptionalInt#empty()} if none or unknown. */
    static OptionalInt techniqueId(String name) {
        ensureParsed();
        Entry e = byName.get(name);
        if (e == null) e = builtinByName.get(name);
        return e == null ? OptionalInt.empty() : e.techniqueId;
    }

    /**
     * The reflective procedure for a registered addon technique {@code name}, or {@code null}
     * if it is not addon-registered. Config entries take precedence over in-code ones.
     */
    static CursedAIRegistry.AIProcedure procedure(String name) {
        ensureParsed();
        // A config entry shadows an in-code entry with the same name.
        Entry e = byName.get(name);
        if (e == null) e = builtinByName.get(name);
        if (e == null) return null;
        // The returned procedure reuses this entry's cached handle, so resolution happens once
        // however often it is fetched.
        return e::invoke;
    }
}
