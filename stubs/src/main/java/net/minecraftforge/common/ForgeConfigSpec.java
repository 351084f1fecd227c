// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * A tree of typed config values with defaults, comments and ranges. ModConfig/ConfigTracker load the .toml file,
 * call correct() (missing or invalid values get their defaults) and acceptConfig(); values then read the file config.
 * Before a config is loaded, a value reads as its default.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ValueSpec> specs;
    private final Map<List<String>, String> levelComments;
    private final Config values;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(List<ValueSpec> specs, Map<List<String>, String> levelComments, Config values) {
        this.specs = specs;
        this.levelComments = levelComments;
        this.values = values;
    }

    /** The ConfigValue objects by path ("section.key"). */
    public UnmodifiableConfig getValues() {
        return values;
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        this.childConfig = data;
    }

    public void setConfig(CommentedConfig config) {
        correct(config);
        acceptConfig(config);
    }

    public void save() {
        if (childConfig instanceof FileConfig file) file.save();
    }

    @Override
    public boolean isCorrect(CommentedConfig config) {
        for (ValueSpec s : specs) {
            if (!s.test(config.get(s.path))) return false;
        }
        return true;
    }

    @Override
    public int correct(CommentedConfig config) {
        int changed = 0;
        for (Map.Entry<List<String>, String> e : levelComments.entrySet()) {
            if (config.get(e.getKey()) == null) config.set(e.getKey(), config.createSubConfig());
            config.setComment(e.getKey(), e.getValue());
        }
        for (ValueSpec s : specs) {
            Object raw = config.get(s.path);
            if (!s.test(raw)) {
                Object fixed = s.correct(raw);
                if (fixed instanceof Enum<?> en) fixed = en.name();
                config.set(s.path, fixed);
                changed++;
            }
            if (s.comment != null) config.setComment(s.path, s.comment);
        }
        return changed;
    }

    private static final class ValueSpec {
        final List<String> path;
        final String comment;
        final Supplier<?> defaultSupplier;
        final Predicate<Object> validator;
        final Range<?> range;
        final Class<?> clazz;

        ValueSpec(List<String> path, String comment, Supplier<?> defaultSupplier, Predicate<Object> validator,
                  Range<?> range, Class<?> clazz) {
            this.path = path;
            this.comment = comment;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.range = range;
            this.clazz = clazz;
        }

        boolean test(Object raw) {
            return raw != null && validator.test(raw);
        }

        Object correct(Object raw) {
            if (range != null && raw != null) {
                Object c = range.correct(raw);
                if (c != null && validator.test(c)) return c;
            }
            return defaultSupplier.get();
        }
    }

    static final class Range<V extends Comparable<? super V>> {
        final Class<V> clazz;
        final V min;
        final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        Object convert(Object raw) {
            if (clazz.isInstance(raw)) return raw;
            if (raw instanceof Number n) {
                if (clazz == Integer.class && n.longValue() == n.intValue() && !(n instanceof Double) && !(n instanceof Float)) return n.intValue();
                if (clazz == Long.class && !(n instanceof Double) && !(n instanceof Float)) return n.longValue();
                if (clazz == Double.class) return n.doubleValue();
            }
            return null;
        }

        boolean test(Object raw) {
            Object v = convert(raw);
            if (v == null) return false;
            V c = clazz.cast(v);
            return c.compareTo(min) >= 0 && c.compareTo(max) <= 0;
        }

        Object correct(Object raw) {
            Object v = convert(raw);
            if (v == null) return null;
            V c = clazz.cast(v);
            return c.compareTo(min) < 0 ? min : c.compareTo(max) > 0 ? max : c;
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ValueSpec> specs = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder translation(String translationKey) {
            // The key is ignored and the next value gets no translation key, whereas Forge's
            // builder records it for the value defined next.
            return this;
        }

        public Builder worldRestart() {
            // Nothing is recorded here, whereas Forge's builder marks the next value as needing a
            // world restart.
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) {
                levelComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private List<String> fullPath(List<String> path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return Collections.unmodifiableList(full);
        }

        private <T, C extends ConfigValue<T>> C add(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator,
                                                     Range<?> range, Class<?> clazz, java.util.function.BiFunction<List<String>, Supplier<T>, C> factory) {
            List<String> full = fullPath(path);
            specs.add(new ValueSpec(full, comment, defaultSupplier, validator, range, clazz));
            comment = null;
            C value = factory.apply(full, defaultSupplier);
            values.add(value);
            return value;
        }

        // --- generic values ---

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(split(path), defaultValue);
        }

        public <T> ConfigValue<T> define(List<String> path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            Class<?> clazz = defaultValue.getClass();
            return define(path, () -> defaultValue, o -> o != null && compatible(clazz, o));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return define(split(path), () -> defaultValue, validator);
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return define(split(path), defaultSupplier, validator);
        }

        public <T> ConfigValue<T> define(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return add(path, defaultSupplier, validator, null, Object.class, ConfigValue::new);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return define(split(path), defaultValue);
        }

        public BooleanValue define(List<String> path, boolean defaultValue) {
            Supplier<Boolean> def = () -> defaultValue;
            return add(path, def, o -> o instanceof Boolean || o instanceof String s
                    && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")), null, Boolean.class, BooleanValue::new);
        }

        public <V extends Comparable<? super V>> ConfigValue<V> defineInRange(String path, V defaultValue, V min, V max, Class<V> clazz) {
            Range<V> range = new Range<>(clazz, min, max);
            return add(split(path), () -> defaultValue, range::test, range, clazz, ConfigValue::new);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return defineInRange(split(path), defaultValue, min, max);
        }

        public IntValue defineInRange(List<String> path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            Supplier<Integer> def = () -> defaultValue;
            return add(path, def, range::test, range, Integer.class, IntValue::new);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            Range<Long> range = new Range<>(Long.class, min, max);
            Supplier<Long> def = () -> defaultValue;
            return add(split(path), def, range::test, range, Long.class, LongValue::new);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return defineInRange(split(path), defaultValue, min, max);
        }

        public DoubleValue defineInRange(List<String> path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            Supplier<Double> def = () -> defaultValue;
            return add(path, def, range::test, range, Double.class, DoubleValue::new);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                                                             Predicate<Object> elementValidator) {
            return defineList(split(path), () -> defaultValue, elementValidator);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, Supplier<List<? extends T>> defaultSupplier,
                                                             Predicate<Object> elementValidator) {
            return defineList(split(path), defaultSupplier, elementValidator);
        }

        public <T> ConfigValue<List<? extends T>> defineList(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                             Predicate<Object> elementValidator) {
            return define(path, defaultSupplier, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                                       Predicate<Object> elementValidator) {
            return defineList(path, defaultSupplier, elementValidator);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            return defineList(split(path), () -> defaultValue, elementValidator);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return defineEnum(split(path), defaultValue);
        }

        @SuppressWarnings("unchecked")
        public <V extends Enum<V>> EnumValue<V> defineEnum(List<String> path, V defaultValue) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            Supplier<V> def = () -> defaultValue;
            Predicate<Object> valid = o -> {
                if (clazz.isInstance(o)) return true;
                if (o instanceof String s) {
                    for (V v : clazz.getEnumConstants()) if (v.name().equalsIgnoreCase(s)) return true;
                }
                return false;
            };
            return add(path, def, valid, null, clazz, (p, d) -> new EnumValue<>(p, d, clazz));
        }

        public ForgeConfigSpec build() {
            Config valueTree = Config.inMemoryUniversal();
            for (ConfigValue<?> v : values) valueTree.set(v.path, v);
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(specs), new LinkedHashMap<>(levelComments), valueTree);
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    private static boolean compatible(Class<?> clazz, Object o) {
        if (clazz.isInstance(o)) return true;
        if (Number.class.isAssignableFrom(clazz) && o instanceof Number) return true;
        return List.class.isAssignableFrom(clazz) && o instanceof List<?>;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** One value of the spec; get() reads the loaded config (its default before loading). */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final Supplier<T> defaultSupplier;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            // Before a config is loaded, this stub returns the default, whereas Forge's get()
            // throws IllegalStateException.
            if (spec == null || spec.childConfig == null) return getDefault();
            Object raw = spec.childConfig.get(path);
            if (raw == null) return getDefault();
            return getRaw(raw);
        }

        @SuppressWarnings("unchecked")
        protected T getRaw(Object raw) {
            return (T) raw;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Cannot set config value before spec is built and loaded: " + path);
            }
            spec.childConfig.set(path, value);
        }

        public void save() {
            if (spec != null) spec.save();
        }

        public ForgeConfigSpec.Builder next() {
            // This stub always throws, whereas Forge's next() returns the builder that defined
            // this value so that definitions can be chained.
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return String.join(".", path) + "=" + get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Boolean getRaw(Object raw) {
            return raw instanceof String s ? Boolean.valueOf(s) : (Boolean) raw;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Integer getRaw(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, Supplier<Long> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Long getRaw(Object raw) {
            return ((Number) raw).longValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Double getRaw(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(List<String> path, Supplier<T> defaultSupplier, Class<T> clazz) {
            super(path, defaultSupplier);
            this.clazz = clazz;
        }

        @Override
        protected T getRaw(Object raw) {
            if (clazz.isInstance(raw)) return clazz.cast(raw);
            for (T v : clazz.getEnumConstants()) if (v.name().equalsIgnoreCase(String.valueOf(raw))) return v;
            return getDefault();
        }

        @Override
        public void set(T value) {
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Cannot set config value before spec is built and loaded: " + path);
            }
            spec.childConfig.set(path, value.name());
        }
    }

}
