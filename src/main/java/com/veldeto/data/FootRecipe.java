/*
 * Data for one species' foot recipe: durations, result item or tag, chance, count range and
 * technical flag.
 */
package com.veldeto.data;

public record FootRecipe(
        AxolotlSpecies species,
        String foot,
        int footDuration,
        int extractDuration,
        String result,
        String resultTag,
        float chance,
        int minCount,
        int maxCount,
        boolean technical
) {}
