/*
 * Immutable record holding the one axolotl species an incubation recipe names.
 */
package com.veldeto.data;

public record IncubationRecipe(AxolotlSpecies species) {}
