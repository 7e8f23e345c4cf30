// Stand-in for EMI 1.1: the host that finds @EmiEntrypoint classes, runs their register and lays out every recipe's widgets.
package standin;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.FillingArrowWidget;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.TankWidget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EmiHost implements EmiRegistry {
    public final List<EmiRecipeCategory> categories = new ArrayList<>();
    public final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    public final List<EmiRecipe> recipes = new ArrayList<>();
    /** Each recipe's widgets (SlotWidget, TankWidget, FillingArrowWidget) in the order it added them. */
    public final Map<EmiRecipe, List<Object>> widgets = new LinkedHashMap<>();

    public EmiHost() {
        for (Class<?> type : ModScan.annotated(EmiEntrypoint.class)) ((EmiPlugin) ModScan.create(type)).register(this);
        // Every recipe's widgets are built once, right after registration, whereas EMI builds them
        // only when a recipe is shown.
        for (EmiRecipe recipe : recipes) {
            List<Object> added = new ArrayList<>();
            // This holder gives only slots, tanks and filling arrows and has no width or height,
            // unlike EMI's WidgetHolder.
            recipe.addWidgets(new WidgetHolder() {
                @Override public SlotWidget addSlot(EmiIngredient stack, int x, int y) { return add(new SlotWidget(stack, x, y)); }
                @Override public TankWidget addTank(EmiIngredient stack, int x, int y, int width, int height, long capacity) {
                    return add(new TankWidget(stack, x, y, width, height, capacity));
                }
                @Override public FillingArrowWidget addFillingArrow(int x, int y, int time) { return add(new FillingArrowWidget(x, y, time)); }
                private <W> W add(W widget) { added.add(widget); return widget; }
            });
            widgets.put(recipe, added);
        }
    }

    @Override public void addCategory(EmiRecipeCategory category) { categories.add(category); }

    @Override
    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, key -> new ArrayList<>()).add(workstation);
    }

    @Override public void addRecipe(EmiRecipe recipe) { recipes.add(recipe); }

    public String summary() {
        return String.format("EMI: %d categories (%s), %d recipes, %d workstations", categories.size(),
                String.join(", ", categories.stream().map(category -> category.getName().getString()).toList()), recipes.size(),
                workstations.values().stream().mapToInt(List::size).sum());
    }
}
