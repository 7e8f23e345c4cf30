/*
 * Checks the JEI plugin through the host in TestGame.GAME, which records each recipe layout per
 * category: its slots, draw calls and tooltips. Every one of the six categories must show recipes
 * and catalysts. For breeding, white x black must lay out a 250 mB water tank, both parents and
 * gray roe, and a honey species must show a honey rectangle in place of the tank.
 */
package com.veldeto.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldeto.TestGame;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.BreedingRecipe;

import java.util.List;

import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

import standin.JeiHost;

class JeiPluginTest {
    @Test
    void everyCategoryShowsItsRecipesAndBreedingLaysOutParentsRoeAndWater() {
        JeiHost jei = TestGame.GAME.jei;
        assertEquals(6, jei.shown.size());
        // The failure message names the category with no recipes or no catalysts.
        jei.shown.forEach((uid, shown) -> assertFalse(shown.isEmpty() || jei.catalysts.get(uid).isEmpty(), uid.toString()));
        JeiHost.Layout gray = jei.shown.get(VeldetoJeiPlugin.BREEDING.getUid()).stream()
                .filter(l -> l.recipe instanceof BreedingRecipe r && r.parentA() == AxolotlSpecies.WHITE && r.parentB() == AxolotlSpecies.BLACK)
                .findFirst().orElseThrow();
        assertEquals(List.of("false 27,17 [] 250/250", "false 53,35 [1 veldeto:white_axolotl] null/0",
                        "false 89,35 [1 veldeto:black_axolotl] null/0", "true 125,35 [1 veldeto:gray_roe] null/0"),
                gray.slots.stream().map(s -> s.output + " " + s.x + "," + s.y + " " + s.items + " " + s.fluids.get(Fluids.WATER) + "/" + s.capacity).toList());
        assertTrue(gray.graphics.calls().contains("blit veldeto:textures/gui/habitat_jei.png at 0,0 size 176x90 of 256x256"));
        // The 50% success chance shows as a tooltip.
        assertTrue(gray.tooltips.contains("Success chance: 50%"), gray.tooltips.toString());
        // A custom species of the honey habitat gets the honey rectangle and tooltip, and no water tank.
        JeiHost.Layout nectar = jei.shown.get(VeldetoJeiPlugin.BREEDING.getUid()).stream()
                .filter(l -> l.recipe instanceof BreedingRecipe r && r.result().id().equals("nectar")).findFirst().orElseThrow();
        assertTrue(nectar.slots.stream().allMatch(s -> s.fluids.isEmpty()));
        // The honey rectangle covers the tank area, 8 px wide and 52 px tall from 27,17.
        assertTrue(nectar.graphics.calls().contains("fill 27,17 to 35,69 colour FFE0A52B"), nectar.graphics.calls().toString());
        assertTrue(nectar.tooltips.contains("Honey: 250 mB"), nectar.tooltips.toString());
    }
}
