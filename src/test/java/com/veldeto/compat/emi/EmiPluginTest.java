/*
 * Checks what the EMI plugin registered with the host in TestGame.GAME: six categories in a fixed
 * order, each with a workstation and at least one recipe. It then checks the widgets of the white
 * x black breeding recipe in order: water tank, the two parents, a filling arrow and a large roe
 * output with its chance.
 */
package com.veldeto.compat.emi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldeto.TestGame;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.FillingArrowWidget;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.TankWidget;

import java.util.List;

import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

import standin.EmiHost;

class EmiPluginTest {
    @Test
    void registersSixCategoriesWithWorkstationsAndLaysOutABreedingRecipe() {
        EmiHost emi = TestGame.GAME.emi;
        assertEquals(List.of("Vivarium Breeding", "Mixing", "Cloning", "Resource Extraction", "Axolotl Forge", "Incubation"),
                emi.categories.stream().map(c -> c.getName().getString()).toList());
        // The failure message names the category that lacks a workstation or a recipe.
        emi.categories.forEach(c -> assertTrue(emi.workstations.containsKey(c) && emi.recipes.stream().anyMatch(r -> r.getCategory() == c), c.getId().toString()));
        // The first category, breeding, lists three workstations.
        assertEquals(3, emi.workstations.get(emi.categories.get(0)).size());
        var recipe = emi.recipes.stream().filter(r -> r.getId().getPath().equals("/breeding/white_black_to_gray")).findFirst().orElseThrow();
        List<Object> widgets = emi.widgets.get(recipe);
        TankWidget tank = (TankWidget) widgets.get(0);
        // The tank holds exactly one breed's 250 mB of water and has room for no more.
        assertEquals(List.of(Fluids.WATER, 250L, 250L), List.of(((EmiStack) tank.stack).getFluid(), tank.stack.getAmount(), tank.capacity));
        assertEquals("veldeto:white_axolotl", ((EmiStack) ((SlotWidget) widgets.get(1)).stack).getItemStack().getItem().toString());
        assertEquals("veldeto:black_axolotl", ((EmiStack) ((SlotWidget) widgets.get(2)).stack).getItemStack().getItem().toString());
        // The arrow fills over 60 000 ms, the 60 seconds a breed takes with no modules.
        assertEquals(new FillingArrowWidget(76, 17, 60_000), widgets.get(3));
        SlotWidget out = (SlotWidget) widgets.get(4);
        // Gray roe is shown large, with chance 0.5.
        assertEquals(List.of("veldeto:gray_roe", 0.5F, true), List.of(((EmiStack) out.stack).getItemStack().getItem().toString(), ((EmiStack) out.stack).getChance(), out.large));
    }
}
