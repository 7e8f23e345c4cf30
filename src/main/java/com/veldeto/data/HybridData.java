/*
 * Reads and writes hybrid-axolotl state kept in one compound under the item stack's custom data
 * component. That state holds genes, remaining and total seconds, a result species, two parent
 * species and a deduplicated list of possible results. Readers first check that the stack holds a
 * HybridAxolotlItem and return an empty or zero value otherwise, while the writers throw instead.
 * The short set overloads all lead to the seven-argument one, which rebuilds the compound from
 * scratch. By contrast, setParents, setResult and setSeconds edit the existing compound and keep
 * its other keys.
 */
package com.veldeto.data;

import com.veldeto.item.HybridAxolotlItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class HybridData {
    private static final String ROOT = "veldeto_hybrid";
    private static final String GENES = "genes";
    private static final String SECONDS = "seconds";
    private static final String TOTAL_SECONDS = "total_seconds";
    private static final String RESULT = "result";
    private static final String PARENT_A = "parent_a";
    private static final String PARENT_B = "parent_b";
    private static final String POSSIBLE_RESULTS = "possible_results";

    private HybridData() {}

    /**
     * copyTag hands back a copy of the stored tag, or an empty one when the stack has no custom
     * data, so callers can change it freely and must store it back with stack.set for the change
     * to stick.
     */
    private static CompoundTag root(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static Optional<AxolotlGenes> genes(ItemStack stack) {
        if (!(stack.getItem() instanceof HybridAxolotlItem)) return Optional.empty();
        CompoundTag tag = root(stack);
        if (!tag.contains(ROOT, Tag.TAG_COMPOUND)) return Optional.empty();
        CompoundTag hybrid = tag.getCompound(ROOT);
        if (!hybrid.contains(GENES, Tag.TAG_COMPOUND)) return Optional.empty();
        return Optional.of(AxolotlGenes.load(hybrid.getCompound(GENES)));
    }

    public static int seconds(ItemStack stack) {
        if (!(stack.getItem() instanceof HybridAxolotlItem)) return 0;
        CompoundTag tag = root(stack);
        if (!tag.contains(ROOT, Tag.TAG_COMPOUND)) return 0;
        // A missing key reads as 0 through getInt, and a negative stored value is clamped to 0.
        return Math.max(0, tag.getCompound(ROOT).getInt(SECONDS));
    }


    /**
     * Gives the larger of the stored seconds and the stored total; with no total key it uses the
     * genes' remainingLife instead, e.g. seconds 30, no total, remainingLife 120 gives 120, and
     * with no genes it gives 30.
     */
    public static int totalSeconds(ItemStack stack) {
        if (!(stack.getItem() instanceof HybridAxolotlItem)) return 0;
        CompoundTag tag = root(stack);
        if (!tag.contains(ROOT, Tag.TAG_COMPOUND)) return 0;
        CompoundTag hybrid = tag.getCompound(ROOT);
        int seconds = Math.max(0, hybrid.getInt(SECONDS));
        // TAG_ANY_NUMERIC matches a total stored as any numeric tag type, not only an int.
        if (hybrid.contains(TOTAL_SECONDS, Tag.TAG_ANY_NUMERIC)) {
            return Math.max(seconds, hybrid.getInt(TOTAL_SECONDS));
        }
        return genes(stack)
                .map(AxolotlGenes::remainingLife)
                .map(value -> Math.max(seconds, value))
                .orElse(seconds);
    }

    public static Optional<AxolotlSpecies> result(ItemStack stack) {
        if (!(stack.getItem() instanceof HybridAxolotlItem)) return Optional.empty();
        CompoundTag tag = root(stack);
        if (!tag.contains(ROOT, Tag.TAG_COMPOUND)) return Optional.empty();
        CompoundTag hybrid = tag.getCompound(ROOT);
        if (!hybrid.contains(RESULT, Tag.TAG_STRING)) return Optional.empty();
        return AxolotlSpecies.byId(hybrid.getString(RESULT));
    }

    public static Optional<AxolotlSpecies> parentA(ItemStack stack) {
        return speciesField(stack, PARENT_A);
    }

    public static Optional<AxolotlSpecies> parentB(ItemStack stack) {
        return speciesField(stack, PARENT_B);
    }

    /**
     * A stored id wins even when byId cannot resolve it, which yields empty rather than the
     * fallback; only a missing or non-string key falls back to the item's own parent, which may
     * itself be null.
     */
    private static Optional<AxolotlSpecies> speciesField(ItemStack stack, String key) {
        if (!(stack.getItem() instanceof HybridAxolotlItem item)) return Optional.empty();
        CompoundTag tag = root(stack);
        if (tag.contains(ROOT, Tag.TAG_COMPOUND)) {
            CompoundTag hybrid = tag.getCompound(ROOT);
            if (hybrid.contains(key, Tag.TAG_STRING)) {
                return AxolotlSpecies.byId(hybrid.getString(key));
            }
        }
        // Any key other than PARENT_A takes the item's parentB.
        AxolotlSpecies fallback = key.equals(PARENT_A) ? item.parentA() : item.parentB();
        return Optional.ofNullable(fallback);
    }

    /**
     * When the list key is absent the single result (or nothing) stands in for it; unknown ids and
     * repeats are dropped, first-seen order is kept, and the returned list is unmodifiable.
     */
    public static List<AxolotlSpecies> possibleResults(ItemStack stack) {
        if (!(stack.getItem() instanceof HybridAxolotlItem)) return List.of();
        CompoundTag tag = root(stack);
        if (!tag.contains(ROOT, Tag.TAG_COMPOUND)) {
            return result(stack).map(List::of).orElse(List.of());
        }
        CompoundTag hybrid = tag.getCompound(ROOT);
        if (!hybrid.contains(POSSIBLE_RESULTS, Tag.TAG_LIST)) {
            return result(stack).map(List::of).orElse(List.of());
        }
        ListTag values = hybrid.getList(POSSIBLE_RESULTS, Tag.TAG_STRING);
        List<AxolotlSpecies> result = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            AxolotlSpecies.byId(values.getString(i)).ifPresent(species -> {
                if (!result.contains(species)) result.add(species);
            });
        }
        return List.copyOf(result);
    }

    public static void set(ItemStack stack, AxolotlGenes genes, int seconds) {
        set(stack, genes, seconds, null);
    }

    /**
     * Without an explicit list, the possible results become just the result, or none when result
     * is null.
     */
    public static void set(ItemStack stack, AxolotlGenes genes, int seconds, AxolotlSpecies result) {
        set(stack, genes, seconds, result, result == null ? List.of() : List.of(result));
    }

    /**
     * Parents are read from the stack first because the full setter replaces the whole compound;
     * this carries over stored parents or the item's defaults.
     */
    public static void set(ItemStack stack, AxolotlGenes genes, int seconds, AxolotlSpecies result, List<AxolotlSpecies> possibleResults) {
        AxolotlSpecies parentA = parentA(stack).orElse(null);
        AxolotlSpecies parentB = parentB(stack).orElse(null);
        set(stack, genes, seconds, result, possibleResults, parentA, parentB);
    }

    /**
     * The total is reset to the new seconds here, so a later addSeconds is capped at this value.
     * possibleResults must not be null; null entries and repeated ids are skipped. An empty list
     * leaves the key out, so possibleResults falls back to result.
     */
    public static void set(ItemStack stack, AxolotlGenes genes, int seconds, AxolotlSpecies result, List<AxolotlSpecies> possibleResults, AxolotlSpecies parentA, AxolotlSpecies parentB) {
        if (!(stack.getItem() instanceof HybridAxolotlItem)) {
            throw new IllegalArgumentException("Not an Veldeto hybrid stack");
        }
        CompoundTag tag = root(stack);
        // Starting from an empty compound drops every key not written below, including any older
        // total or possible-results list.
        CompoundTag hybrid = new CompoundTag();
        hybrid.put(GENES, genes.save());
        int safeSeconds = Math.max(0, seconds);
        hybrid.putInt(SECONDS, safeSeconds);
        hybrid.putInt(TOTAL_SECONDS, safeSeconds);
        if (result != null) hybrid.putString(RESULT, result.id());
        if (parentA != null) hybrid.putString(PARENT_A, parentA.id());
        if (parentB != null) hybrid.putString(PARENT_B, parentB.id());

        ListTag possible = new ListTag();
        List<String> seen = new ArrayList<>();
        for (AxolotlSpecies species : possibleResults) {
            if (species != null && !seen.contains(species.id())) {
                seen.add(species.id());
                possible.add(StringTag.valueOf(species.id()));
            }
        }
        if (!possible.isEmpty()) hybrid.put(POSSIBLE_RESULTS, possible);

        tag.put(ROOT, hybrid);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void setParents(ItemStack stack, AxolotlSpecies parentA, AxolotlSpecies parentB) {
        if (!(stack.getItem() instanceof HybridAxolotlItem)) {
            throw new IllegalArgumentException("Not an Veldeto hybrid stack");
        }
        CompoundTag tag = root(stack);
        // Working from the existing compound keeps genes, seconds and result intact while only the
        // parent keys change.
        CompoundTag hybrid = tag.contains(ROOT, Tag.TAG_COMPOUND)
                ? tag.getCompound(ROOT).copy()
                : new CompoundTag();
        // A null parent leaves whatever is already stored, unlike setResult where null clears the
        // key.
        if (parentA != null) hybrid.putString(PARENT_A, parentA.id());
        if (parentB != null) hybrid.putString(PARENT_B, parentB.id());
        tag.put(ROOT, hybrid);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void setResult(ItemStack stack, AxolotlSpecies result) {
        if (!(stack.getItem() instanceof HybridAxolotlItem)) {
            throw new IllegalArgumentException("Not an Veldeto hybrid stack");
        }
        CompoundTag tag = root(stack);
        CompoundTag hybrid = tag.contains(ROOT, Tag.TAG_COMPOUND)
                ? tag.getCompound(ROOT).copy()
                : new CompoundTag();
        // Passing null removes a stored result, so result() then reports empty.
        if (result == null) {
            hybrid.remove(RESULT);
        } else {
            hybrid.putString(RESULT, result.id());
        }
        tag.put(ROOT, hybrid);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Adds a non-negative amount but never goes past the total, e.g. total 100, current 90, add 25
     * gives min(100, 115) = 100; a negative amount adds nothing. The stack must already hold
     * genes, since setSeconds throws otherwise.
     */
    public static void addSeconds(ItemStack stack, int seconds) {
        int total = Math.max(0, totalSeconds(stack));
        int current = Math.max(0, seconds(stack));
        int next = Math.min(total, current + Math.max(0, seconds));
        setSeconds(stack, next);
    }

    public static void setSeconds(ItemStack stack, int seconds) {
        // orElseThrow raises NoSuchElementException for a stack that is not a hybrid or has no
        // genes, so genes must be set first.
        AxolotlGenes genes = genes(stack).orElseThrow();
        CompoundTag tag = root(stack);
        CompoundTag hybrid = tag.contains(ROOT, Tag.TAG_COMPOUND)
                ? tag.getCompound(ROOT).copy()
                : new CompoundTag();
        hybrid.put(GENES, genes.save());
        hybrid.putInt(SECONDS, Math.max(0, seconds));
        // The total is written only when missing, so it keeps the first value and still caps
        // addSeconds even after seconds drop.
        if (!hybrid.contains(TOTAL_SECONDS, Tag.TAG_ANY_NUMERIC)) {
            hybrid.putInt(TOTAL_SECONDS, Math.max(0, seconds));
        }
        tag.put(ROOT, hybrid);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
