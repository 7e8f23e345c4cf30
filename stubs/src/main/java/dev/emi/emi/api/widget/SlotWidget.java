// Stand-in for EMI 1.1 (API): dev.emi.emi.api.widget.SlotWidget.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

/**
 * Holds settings only; EMI's SlotWidget draws the slot and its stack.
 */
public class SlotWidget {
    public final EmiIngredient stack;
    public final int x;
    public final int y;
    public boolean catalyst;
    public boolean large;
    public boolean drawBack = true;
    public EmiRecipe recipe;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public SlotWidget catalyst(boolean catalyst) { this.catalyst = catalyst; return this; }
    public SlotWidget large(boolean large) { this.large = large; return this; }
    public SlotWidget drawBack(boolean drawBack) { this.drawBack = drawBack; return this; }
    public SlotWidget recipeContext(EmiRecipe recipe) { this.recipe = recipe; return this; }
}
