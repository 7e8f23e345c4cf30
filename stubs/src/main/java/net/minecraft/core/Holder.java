// Stand-in for Minecraft 1.21.1: net.minecraft.core.Holder (a registry entry and its tags).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value) {
        return new Holder<>() {
            @Override public T value() { return value; }
            @Override public boolean is(TagKey<T> tag) { return false; }
        };
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceLocation id;
        private final T value;
        final Set<TagKey<T>> tags = new HashSet<>();

        Reference(ResourceLocation id, T value) {
            this.id = id;
            this.value = value;
        }

        public ResourceLocation id() { return id; }
        @Override public T value() { return value; }
        /**
         * Unbound tags give false here, while Minecraft's reference throws when its tags were
         * never bound.
         */
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
    }
}
