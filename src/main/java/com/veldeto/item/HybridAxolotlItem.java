/*
 * Defines an item that stores two parent species, fixed when it is constructed and read back
 * through plain accessors, and that shows one shared translated name for every stack.
 */
package com.veldeto.item;

import com.veldeto.data.AxolotlSpecies;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item representing an axolotl of a hybrid species, bred from two parent species. */
public final class HybridAxolotlItem extends Item {

    private final AxolotlSpecies parentA;
    private final AxolotlSpecies parentB;

    public HybridAxolotlItem(Properties properties, AxolotlSpecies parentA, AxolotlSpecies parentB) {
        super(properties);
        this.parentA = parentA;
        this.parentB = parentB;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name ignores both the stack and the parents, so every hybrid item shows the same
        // text.
        return Component.translatable("item.veldeto.axolotl_hybrid");
    }

    public AxolotlSpecies parentA() {
        return parentA;
    }

    public AxolotlSpecies parentB() {
        return parentB;
    }
}
