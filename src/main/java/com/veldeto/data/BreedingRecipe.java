/*
 * A breeding rule for two parents in either order, compared by instance, with its result, tier,
 * chance, duration and block.
 */
package com.veldeto.data;

public record BreedingRecipe(
        AxolotlSpecies parentA,
        AxolotlSpecies parentB,
        AxolotlSpecies result,
        int minimumTier,
        float chance,
        int duration,
        String requiredBlock
) {
    public boolean matches(AxolotlSpecies a, AxolotlSpecies b) {
        return (a == parentA && b == parentB) || (a == parentB && b == parentA);
    }
}
