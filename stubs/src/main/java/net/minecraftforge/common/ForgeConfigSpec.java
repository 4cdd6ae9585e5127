// Stand-in for Forge 1.20.1 (not served here): ForgeConfigSpec, typed config values loaded from TOML.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public boolean isLoaded() { return loaded; }

    @Override
    public void acceptConfig(CommentedConfig data) {
        for (ConfigValue<?> v : values) v.load(data.get(v.path));
        loaded = true;
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder() {}

        /**
         * Comments are dropped; Forge attaches them to the next defined value and writes them to
         * the TOML file.
         */
        public Builder comment(String... comment) { return this; }
        public Builder push(String path) { return push(split(path)); }
        public Builder push(List<String> path) { current.addAll(path); return this; }
        public Builder pop() { return pop(1); }
        public Builder pop(int count) {
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(full(split(path)), defaultValue, o -> o instanceof Boolean b ? b : null));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(full(split(path)), defaultValue, o -> defaultValue.getClass().isInstance(o) ? (T) o : null));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(full(split(path)), defaultValue, o -> o instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(full(split(path)), defaultValue, o -> {
                for (V c : defaultValue.getDeclaringClass().getEnumConstants())
                    if (c == o || o instanceof String s && c.name().equalsIgnoreCase(s)) return c;
                return null;
            }));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                                       Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(full(path), List.<T>copyOf(defaultSupplier.get()),
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator) ? Builder.<T>copy(l) : null));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }

        @SuppressWarnings("unchecked")
        private static <T> List<? extends T> copy(List<?> l) { return (List<? extends T>) List.copyOf(l); }
        private static List<String> split(String path) { return Arrays.asList(path.split("\\.")); }
        private List<String> full(List<String> path) {
            List<String> p = new ArrayList<>(current);
            p.addAll(path);
            return List.copyOf(p);
        }
        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        void load(Object raw) {
            T v = raw == null ? null : reader.apply(raw);
            value = v != null ? v : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, Function<Object, Boolean> reader) { super(path, defaultValue, reader); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, Function<Object, Double> reader) { super(path, defaultValue, reader); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue, Function<Object, T> reader) { super(path, defaultValue, reader); }
    }
}
