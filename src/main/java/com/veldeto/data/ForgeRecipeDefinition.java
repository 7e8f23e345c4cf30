/*
 * Describes forge recipes as a result item, water and lava amounts, and an unordered list of
 * ingredients, each an Item or an item TagKey. all() builds the six fixed recipes, each with
 * eleven ingredients. Matching ignores slot positions: the grid must hold exactly as many
 * non-empty stacks as there are ingredients, and a backtracking search then pairs each ingredient
 * with its own matching slot.
 */
package com.veldeto.data;

import com.veldeto.machine.MachineKind;
import com.veldeto.registry.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record ForgeRecipeDefinition(Item result, int waterAmount, int lavaAmount, List<Object> inputs) {
    /**
     * Each call builds a new immutable list. Repeated inputs, such as the six glass, each need
     * their own slot.
     */
    public static List<ForgeRecipeDefinition> all() {
        return List.of(
                of(ModItems.MAGNIFYING_GLASS.get(), 1000, 1000,
                        Items.GLASS, Items.GLASS, Items.IRON_INGOT, Items.PINK_DYE,
                        Items.GLASS, Items.GLASS, Items.BREEZE_ROD, Items.GLASS,
                        Items.GLASS, Items.IRON_INGOT, Items.PINK_DYE),
                of(ModItems.SPEED_MODULE.get(), 1000, 1000,
                        ModItems.AXOLOTL_FEET, Items.REDSTONE, Items.IRON_INGOT, ModItems.AXOLOTL_FEET,
                        Items.SUGAR, Items.MINECART, Items.SUGAR, ModItems.AXOLOTL_FEET,
                        Items.IRON_INGOT, Items.REDSTONE, ModItems.AXOLOTL_FEET),
                of(ModItems.LUCK_MODULE.get(), 1000, 1000,
                        ModItems.AXOLOTL_FEET, Items.LAPIS_LAZULI, Items.IRON_INGOT, ModItems.AXOLOTL_FEET,
                        Items.ENDER_EYE, ItemTags.DIAMOND_ORES, Items.ENDER_EYE, ModItems.AXOLOTL_FEET,
                        Items.IRON_INGOT, Items.LAPIS_LAZULI, ModItems.AXOLOTL_FEET),
                of(ModItems.LIFE_MODULE.get(), 1000, 1000,
                        ModItems.AXOLOTL_SKIN.get(), Items.GOLD_INGOT, Items.IRON_INGOT, ModItems.AXOLOTL_SKIN.get(),
                        Items.GOLDEN_APPLE, Items.GLISTERING_MELON_SLICE, Items.GOLDEN_APPLE, ModItems.AXOLOTL_SKIN.get(),
                        Items.IRON_INGOT, Items.GOLD_INGOT, ModItems.AXOLOTL_SKIN.get()),
                of(ModItems.GENE_STABILIZATION_MODULE.get(), 1000, 1000,
                        ModItems.SHIMMERING_AXOLOTL_SKIN.get(), Items.AMETHYST_SHARD, Items.IRON_INGOT,
                        ModItems.SHIMMERING_AXOLOTL_SKIN.get(), Items.TINTED_GLASS, Items.ECHO_SHARD, Items.TINTED_GLASS,
                        ModItems.SHIMMERING_AXOLOTL_SKIN.get(), Items.IRON_INGOT, Items.AMETHYST_SHARD,
                        ModItems.SHIMMERING_AXOLOTL_SKIN.get()),
                of(ModItems.MACHINE_ITEMS.get(MachineKind.CLONING_CHAMBER).get(), 4000, 4000,
                        Items.IRON_INGOT, Items.REDSTONE_BLOCK, Items.REDSTONE_BLOCK, Items.IRON_INGOT,
                        Items.ENDER_EYE, ModItems.MACHINE_ITEMS.get(MachineKind.ADVANCED_HABITAT).get(), Items.ENDER_EYE,
                        Items.IRON_BLOCK, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_BLOCK)
        );
    }

    private static ForgeRecipeDefinition of(Item result, int water, int lava, Object... inputs) {
        return new ForgeRecipeDefinition(result, water, lava, List.of(inputs));
    }

    /**
     * Returns null on no match. On success, entry i is the slot for the i-th ingredient after
     * sorting, not the i-th of inputs; every named slot is distinct and non-empty.
     */
    public int[] findMatchedSlots(List<ItemStack> grid) {
        List<Integer> occupied = new ArrayList<>();
        for (int i = 0; i < grid.size(); i++) {
            if (!grid.get(i).isEmpty()) occupied.add(i);
        }
        // Quick reject: any extra or missing stack fails, e.g. ten filled slots for an
        // eleven-ingredient recipe.
        if (occupied.size() != inputs.size()) return null;

        // Most constrained ingredients first to keep the backtracking search short.
        List<Object> required = new ArrayList<>(inputs);
        // The sort is stable, so ties keep input order. For a correct magnifying-glass grid the
        // breeze rod has one candidate, pink dye and iron have two each and glass has six, so the
        // rod is placed first; an ingredient with zero candidates sorts first and fails at once.
        required.sort(Comparator.comparingInt(ingredient ->
                candidateCount(ingredient, grid, occupied)));

        boolean[] used = new boolean[grid.size()];
        int[] assignment = new int[required.size()];
        Arrays.fill(assignment, -1);
        if (!assign(required, 0, grid, occupied, used, assignment)) return null;
        return assignment;
    }

    public boolean matches(List<ItemStack> grid) {
        return findMatchedSlots(grid) != null;
    }

    /**
     * Depth-first: tries required.get(index) in each unused matching slot and recurses on the next
     * ingredient; returns true once every ingredient has a slot, leaving assignment filled.
     */
    private static boolean assign(List<Object> required, int index, List<ItemStack> grid,
                                  List<Integer> occupied, boolean[] used, int[] assignment) {
        if (index >= required.size()) return true;
        Object ingredient = required.get(index);
        for (int slot : occupied) {
            if (used[slot] || !matchesIngredient(ingredient, grid.get(slot))) continue;
            used[slot] = true;
            assignment[index] = slot;
            if (assign(required, index + 1, grid, occupied, used, assignment)) return true;
            // Undoes the placement before the next slot is tried so a later branch may use this
            // slot; without the undo, a failed branch would block slots and real matches could be
            // missed.
            assignment[index] = -1;
            used[slot] = false;
        }
        return false;
    }

    /**
     * Counts matching occupied slots whether used or not; only the sort uses it.
     */
    private static int candidateCount(Object ingredient, List<ItemStack> grid, List<Integer> occupied) {
        int count = 0;
        for (int slot : occupied) {
            if (matchesIngredient(ingredient, grid.get(slot))) count++;
        }
        return count;
    }

    private static boolean matchesIngredient(Object ingredient, ItemStack stack) {
        if (ingredient instanceof Item item) return stack.is(item);
        if (ingredient instanceof TagKey<?> rawTag) {
            @SuppressWarnings("unchecked")
            TagKey<Item> tag = (TagKey<Item>) rawTag;
            // For the feet tag, a stack that ModItems.isFoot accepts also matches even outside the
            // tag; other tags go by membership alone.
            if (tag.equals(ModItems.AXOLOTL_FEET) && ModItems.isFoot(stack)) {
                return true;
            }
            return stack.is(tag);
        }
        // Ingredients that are neither an Item nor a TagKey never match.
        return false;
    }
}
