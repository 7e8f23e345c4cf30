// Stand-in for NeoForge 21.1: net.neoforged.neoforge.common.ModConfigSpec (range values; one outside its range is corrected to the nearest bound).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Takes each value from the file; a missing or mistyped one falls back to its default, an out-of-range one to its nearest bound. */
    @Override
    public void acceptConfig(UnmodifiableConfig config) {
        values.forEach(value -> value.accept(config == null ? null : config.get(value.path)));
    }

    public static class ConfigValue<T extends Comparable<T>> {
        private final String path;
        private final T defaultValue;
        private final T min;
        private final T max;
        private final Function<Number, T> convert;
        private T value;

        ConfigValue(String path, T defaultValue, T min, T max, Function<Number, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.convert = convert;
        }

        private void accept(Object raw) {
            T read = raw instanceof Number number ? convert.apply(number) : null;
            value = read == null ? defaultValue : read.compareTo(min) < 0 ? min : read.compareTo(max) > 0 ? max : read;
        }

        /**
         * Gives the default before any config is accepted, where NeoForge throws.
         */
        public T get() { return value != null ? value : defaultValue; }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max, n -> n.longValue() == n.doubleValue() && n.longValue() == n.intValue() ? n.intValue() : null);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max, Number::doubleValue);
        }
    }

    public static final class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) { section.add(name); return this; }
        public Builder pop() { section.remove(section.size() - 1); return this; }
        /**
         * The comment is dropped here; NeoForge writes it into the config file.
         */
        public Builder comment(String comment) { return this; }

        private String path(String name) {
            List<String> parts = new ArrayList<>(section);
            parts.add(name);
            return String.join(".", parts);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path(name), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(path(name), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }
}
