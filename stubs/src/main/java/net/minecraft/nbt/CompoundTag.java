// Stand-in for Minecraft's CompoundTag: named values (numbers, booleans, strings, UUIDs, tags).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private double number(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0;
    }

    /** getDouble. */
    public double m_128459_(String key) {
        return number(key);
    }

    /** putDouble. */
    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    /** getBoolean. */
    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean b ? b : number(key) != 0;
    }

    /** putBoolean. */
    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    /** getString. */
    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    /** getInt. */
    public int m_128451_(String key) {
        return (int) number(key);
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /** putUUID. */
    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    /** getUUID. */
    public UUID m_128342_(String key) {
        return (UUID) values.get(key);
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    /** put: returns the previous tag. */
    public Tag m_128365_(String key, Tag tag) {
        return values.put(key, tag) instanceof Tag old ? old : null;
    }

    /** getList: the list when its elements are of the given type, else an empty one. */
    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag list
                && (list.isEmpty() || list.stream().allMatch(t -> typeOf(t) == elementType))) {
            return list;
        }
        return new ListTag();
    }

    /** contains. */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** contains(key, type id): 1 byte/boolean, 3 int, 6 double, 8 string, 9 list, 10 compound, 11 UUID. */
    public boolean m_128425_(String key, int type) {
        // Type 99, which Minecraft treats as any numeric tag, never matches here.
        return values.containsKey(key) && typeOf(values.get(key)) == type;
    }

    /** remove. */
    public void m_128473_(String key) {
        values.remove(key);
    }

    private static int typeOf(Object v) {
        if (v instanceof Boolean) return 1;
        if (v instanceof Integer) return 3;
        if (v instanceof Double) return 6;
        if (v instanceof String || v instanceof StringTag) return 8;
        if (v instanceof ListTag) return 9;
        if (v instanceof CompoundTag) return 10;
        return v instanceof UUID ? 11 : 0;
    }

    @Override
    public String toString() {
        return values.entrySet().stream()
                .map(e -> e.getKey() + ":" + (e.getValue() instanceof String s ? '"' + s + '"' : e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }
}
