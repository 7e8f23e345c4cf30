// Stand-in for JEI 19: the host that finds @JeiPlugin classes, runs their registration and shows every recipe (layout, draw, tooltips).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;

public final class JeiHost implements IJeiHelpers, IGuiHelper, IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration {
    public final Map<ResourceLocation, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<ResourceLocation, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<ResourceLocation, List<ItemLike>> catalysts = new LinkedHashMap<>();
    /** Every recipe as shown, per category uid. */
    public final Map<ResourceLocation, List<Layout>> shown = new LinkedHashMap<>();

    /** A laid-out slot; fluids keep their amounts, capacity is 0 without a fluid renderer. */
    public static final class Slot implements IRecipeSlotBuilder {
        public final boolean output;
        public final int x, y;
        public final List<ItemStack> items = new ArrayList<>();
        public final Map<Fluid, Long> fluids = new LinkedHashMap<>();
        public long capacity;

        Slot(boolean output, int x, int y) { this.output = output; this.x = x; this.y = y; }
        @Override public IRecipeSlotBuilder addItemLike(ItemLike item) { return addItemStack(new ItemStack(item)); }
        @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) { items.add(stack); return this; }
        @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) { items.addAll(stacks); return this; }
        /**
         * A second amount of the same fluid replaces the first, whereas JEI keeps each added fluid
         * stack as its own ingredient.
         */
        @Override public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) { fluids.put(fluid, amount); return this; }
        /**
         * Only the capacity is kept, whereas JEI also uses the size and the showCapacity flag to
         * draw the tank.
         */
        @Override public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) { this.capacity = capacity; return this; }
    }

    /** One recipe as shown: its slots, what draw drew, and every tooltip line found hovering over it. */
    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public final Object recipe;
        public final List<Slot> slots = new ArrayList<>();
        public final GuiGraphics graphics = new GuiGraphics();
        public final Set<String> tooltips = new LinkedHashSet<>();

        Layout(Object recipe) { this.recipe = recipe; }
        @Override public IRecipeSlotBuilder addInputSlot(int x, int y) { return add(new Slot(false, x, y)); }
        @Override public IRecipeSlotBuilder addOutputSlot(int x, int y) { return add(new Slot(true, x, y)); }
        private Slot add(Slot slot) { slots.add(slot); return slot; }
    }

    private record Drawable(int getWidth, int getHeight, ResourceLocation texture, int u, int v, ItemStack item) implements IDrawable {
        @Override public void draw(GuiGraphics graphics, int x, int y) {
            if (item != null) graphics.renderItem(item, x, y);
            else graphics.blit(texture, x, y, u, v, getWidth, getHeight, 256, 256);
        }
    }

    /** Finds the plug-ins, runs their registration phases in JEI's order, then shows every registered recipe. */
    public JeiHost() {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : ModScan.annotated(JeiPlugin.class)) plugins.add((IModPlugin) ModScan.create(type));
        // Only the category, recipe and catalyst phases run, whereas JEI also calls its other
        // phases, such as subtypes, ingredients, transfer and GUI handlers, and the runtime
        // callback.
        plugins.forEach(plugin -> plugin.registerCategories(this));
        plugins.forEach(plugin -> plugin.registerRecipes(this));
        plugins.forEach(plugin -> plugin.registerRecipeCatalysts(this));
        recipes.forEach((uid, list) -> shown.put(uid, list.stream().map(recipe -> show(categories.get(uid), recipe)).toList()));
    }

    @SuppressWarnings("unchecked")
    private static <T> Layout show(IRecipeCategory<T> category, Object recipe) {
        Layout layout = new Layout(recipe);
        category.setRecipe(layout, (T) recipe, new IFocusGroup() {});
        category.draw((T) recipe, layout, layout.graphics, 0, 0);
        // Every point of the category's area is probed for tooltips, whereas JEI asks only for the
        // point under the mouse.
        for (int x = 0; x < category.getWidth(); x++) {
            for (int y = 0; y < category.getHeight(); y++) {
                category.getTooltip(line -> layout.tooltips.add(line.getString()), (T) recipe, layout, x, y);
            }
        }
        return layout;
    }

    @Override public IGuiHelper getGuiHelper() { return this; }
    @Override public IJeiHelpers getJeiHelpers() { return this; }
    @Override public IDrawable createDrawableItemLike(ItemLike item) { return new Drawable(16, 16, null, 0, 0, new ItemStack(item)); }
    @Override public IDrawable createDrawable(ResourceLocation texture, int u, int v, int width, int height) { return new Drawable(width, height, texture, u, v, null); }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType().getUid(), category);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        if (!categories.containsKey(type.getUid())) throw new IllegalStateException("No recipe category for " + type.getUid());
        recipes.computeIfAbsent(type.getUid(), uid -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addRecipeCatalysts(RecipeType<?> type, ItemLike... added) {
        catalysts.computeIfAbsent(type.getUid(), uid -> new ArrayList<>()).addAll(List.of(added));
    }

    public String summary() {
        StringBuilder text = new StringBuilder("JEI: " + categories.size() + " categories");
        categories.keySet().forEach(uid -> text.append("\n  ").append(uid).append(": ").append(recipes.getOrDefault(uid, List.of()).size())
                .append(" recipes, catalysts ").append(catalysts.getOrDefault(uid, List.of())));
        return text.toString();
    }
}
