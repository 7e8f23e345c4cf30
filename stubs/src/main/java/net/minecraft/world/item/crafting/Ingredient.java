// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.crafting.Ingredient (the items or item tag a grid cell accepts; EMPTY accepts only an empty cell).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(ItemStack::isEmpty);
    private final Predicate<ItemStack> test;

    private Ingredient(Predicate<ItemStack> test) { this.test = test; }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(stack -> !stack.isEmpty() && Arrays.stream(items).anyMatch(item -> stack.is(item.asItem())));
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(stack -> stack.is(tag)); }

    @Override public boolean test(ItemStack stack) { return test.test(stack); }
}
