// Stand-in for EMI 1.1 (API): dev.emi.emi.api.stack.EmiIngredient (one or several stacks that fit a slot).
package dev.emi.emi.api.stack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    long getAmount();

    default boolean isEmpty() { return getEmiStacks().stream().allMatch(EmiStack::isEmpty); }

    /** The items of the tag as it is bound now. */
    static EmiIngredient of(TagKey<Item> tag) {
        List<EmiStack> stacks = new ArrayList<>();
        // Copies the tag's current items into plain stacks at this call, where EMI's tag
        // ingredient keeps the tag key itself.
        BuiltInRegistries.ITEM.getTagOrEmpty(tag).forEach(holder -> stacks.add(EmiStack.of(new ItemStack(holder.value()))));
        return of(stacks);
    }

    static EmiIngredient of(List<? extends EmiIngredient> ingredients) {
        List<EmiStack> stacks = new ArrayList<>();
        ingredients.forEach(ingredient -> stacks.addAll(ingredient.getEmiStacks()));
        if (stacks.size() == 1) return stacks.get(0);
        if (stacks.isEmpty()) return EmiStack.EMPTY;
        return new EmiIngredient() {
            @Override public List<EmiStack> getEmiStacks() { return List.copyOf(stacks); }
            @Override public long getAmount() { return stacks.get(0).getAmount(); }
        };
    }
}
