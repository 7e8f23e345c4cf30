/*
 * Connects the mod's recipe data to JEI (Just Enough Items) as six categories: breeding, mixing,
 * cloning, extraction, forge and incubation. JEI calls registerCategories, registerRecipes and
 * registerRecipeCatalysts; recipes are read from ModDataReloadListener, ForgeRecipeDefinition and
 * the species enum, and most lists are filtered by SpeciesAvailability. Every category extends the
 * shared Category base, which supplies a 176x90 background cut from a texture plus fluid-tank
 * helpers. In each category, setRecipe places slots, draw paints the background first and then
 * tank fills or icons, and getTooltip hit-tests the mouse against the same rectangles that draw
 * uses. Registry names all come from id(), so every id is in the veldeto namespace.
 */
package com.veldeto.compat.jei;

import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.BreedingRecipe;
import com.veldeto.data.FootRecipe;
import com.veldeto.data.ForgeRecipeDefinition;
import com.veldeto.data.IncubationRecipe;
import com.veldeto.data.ModDataReloadListener;
import com.veldeto.data.SpeciesAvailability;
import com.veldeto.machine.MachineKind;
import com.veldeto.registry.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

@JeiPlugin
public final class VeldetoJeiPlugin implements IModPlugin {
    /**
     * Resolves to veldeto:jei through the id helper at the bottom of the class.
     */
    private static final ResourceLocation UID = id("jei");
    /**
     * Shared by every category, both for the background crop and for the reported size, so all
     * slot and draw coordinates below fall within 0..175 by 0..89.
     */
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 90;
    /**
     * These sprite locations are looked up on the block atlas by drawFullFluid; any fluid other
     * than lava falls back to the water sprite.
     */
    private static final ResourceLocation WATER_STILL = ResourceLocation.withDefaultNamespace("block/water_still");
    private static final ResourceLocation LAVA_STILL = ResourceLocation.withDefaultNamespace("block/lava_still");

    /**
     * Cloning and extraction both use FootRecipe, and registerRecipes feeds them the same filtered
     * list.
     */
    public static final RecipeType<BreedingRecipe> BREEDING =
            RecipeType.create("veldeto", "breeding", BreedingRecipe.class);
    public static final RecipeType<ModDataReloadListener.MixingRecipe> MIXING =
            RecipeType.create("veldeto", "mixing", ModDataReloadListener.MixingRecipe.class);
    public static final RecipeType<FootRecipe> CLONING =
            RecipeType.create("veldeto", "cloning", FootRecipe.class);
    public static final RecipeType<FootRecipe> EXTRACTION =
            RecipeType.create("veldeto", "extraction", FootRecipe.class);
    public static final RecipeType<ForgeRecipeDefinition> FORGE =
            RecipeType.create("veldeto", "forge", ForgeRecipeDefinition.class);
    public static final RecipeType<IncubationRecipe> INCUBATION =
            RecipeType.create("veldeto", "incubation", IncubationRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        var gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new BreedingCategory(gui), new MixingCategory(gui),
                new CloningCategory(gui), new ExtractionCategory(gui),
                new ForgeCategory(gui), new IncubationCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Runs before any of the ModDataReloadListener lists below are read.
        ModDataReloadListener.ensureBuiltInDataLoaded();
        // Normal and self-breeding recipes share one category. Only the result species is checked
        // for availability; the parents are not filtered here.
        registration.addRecipes(BREEDING, Stream.concat(
                ModDataReloadListener.breeding().stream(),
                ModDataReloadListener.selfBreeding().stream())
                .filter(recipe -> SpeciesAvailability.isAvailable(recipe.result()))
                .toList());
        // Mixing recipes are added without an availability filter.
        registration.addRecipes(MIXING, ModDataReloadListener.mixing());
        // Filtered once and reused, so cloning and extraction always list the same species.
        var availableFeet = ModDataReloadListener.feet().stream()
                .filter(recipe -> SpeciesAvailability.isAvailable(recipe.species()))
                .toList();
        registration.addRecipes(CLONING, availableFeet);
        registration.addRecipes(EXTRACTION, availableFeet);
        // Forge definitions are added unfiltered.
        registration.addRecipes(FORGE, ForgeRecipeDefinition.all());
        // Each available species becomes one incubation recipe, built directly from the enum
        // rather than from loaded data.
        registration.addRecipes(INCUBATION, Arrays.stream(AxolotlSpecies.values())
                .filter(SpeciesAvailability::isAvailable)
                .map(IncubationRecipe::new)
                .toList());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Breeding lists all three habitat tiers as catalysts; every other category has a single
        // machine.
        registration.addRecipeCatalysts(BREEDING,
                ModItems.MACHINE_ITEMS.get(MachineKind.HABITAT).get(),
                ModItems.MACHINE_ITEMS.get(MachineKind.ADVANCED_HABITAT).get(),
                ModItems.MACHINE_ITEMS.get(MachineKind.PROFESSIONAL_HABITAT).get());
        registration.addRecipeCatalysts(MIXING, ModItems.MACHINE_ITEMS.get(MachineKind.MIXER).get());
        registration.addRecipeCatalysts(CLONING, ModItems.MACHINE_ITEMS.get(MachineKind.CLONING_CHAMBER).get());
        registration.addRecipeCatalysts(EXTRACTION, ModItems.MACHINE_ITEMS.get(MachineKind.RESOURCE_EXTRACTOR).get());
        registration.addRecipeCatalysts(FORGE, ModItems.MACHINE_ITEMS.get(MachineKind.FORGE).get());
        registration.addRecipeCatalysts(INCUBATION, ModItems.MACHINE_ITEMS.get(MachineKind.INCUBATOR).get());
    }

    /**
     * Supplies the fixed size, title, icon and background for each category; subclasses add slot
     * layout, registry names and optional extra drawing.
     */
    private abstract static class Category<T> implements IRecipeCategory<T> {
        private final RecipeType<T> type;
        private final Component title;
        private final IDrawable icon;
        private final IDrawable background;

        /**
         * The title is a translation key and the icon is the machine item. The texture name is
         * relative to textures/gui in the veldeto namespace.
         */
        protected Category(RecipeType<T> type, String titleKey, Item icon, IGuiHelper gui, String texture) {
            this.type = type;
            this.title = Component.translatable(titleKey);
            this.icon = gui.createDrawableItemLike(icon);
            // The background is cut from the top-left 176x90 of textures/gui/<texture> in the
            // veldeto namespace.
            this.background = gui.createDrawable(id("textures/gui/" + texture), 0, 0, GUI_WIDTH, GUI_HEIGHT);
        }

        @Override public RecipeType<T> getRecipeType() { return type; }
        @Override public Component getTitle() { return title; }
        @Override public int getWidth() { return GUI_WIDTH; }
        @Override public int getHeight() { return GUI_HEIGHT; }
        @Override public @Nullable IDrawable getIcon() { return icon; }
        /**
         * No JEI border is requested because the background texture already frames the layout.
         */
        @Override public boolean needsRecipeBorder() { return false; }
        /**
         * Subclasses call this first so that their tank fills and icons are painted on top of the
         * background.
         */
        @Override public void draw(T recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
            background.draw(graphics, 0, 0);
        }

        /**
         * Uses the same value for capacity and fluid amount, so the rendered fluid always fills
         * the whole tank. For example, 250 mB in a 250 mB tank draws at full height.
         */
        protected static void addFullFluid(IRecipeLayoutBuilder builder, int x, int y,
                                           int width, int height, Fluid fluid, long amount) {
            builder.addInputSlot(x, y)
                    .setFluidRenderer(amount, false, width, height)
                    .addFluidStack(fluid, amount);
        }

        // Tiles the still-fluid sprite vertically in 16px steps to fill the tank area.
        protected static void drawFullFluid(GuiGraphics graphics, int x, int y,
                                            int width, int height, Fluid fluid) {
            // Any fluid that is not lava uses the water sprite.
            var texture = fluid == Fluids.LAVA ? LAVA_STILL : WATER_STILL;
            var sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(texture);
            // Draws full 16px tiles and then a shorter remainder. For a height of 52, tiles of 16,
            // 16, 16 and 4 are drawn at offsets 0, 16, 32 and 48.
            for (int offsetY = 0; offsetY < height; offsetY += 16) {
                int tileHeight = Math.min(16, height - offsetY);
                graphics.blit(x, y + offsetY, 0, width, tileHeight, sprite);
            }
        }
    }

    private static final class BreedingCategory extends Category<BreedingRecipe> {
        /**
         * Hit box for the success-chance tooltip, covering x 108..123 and y 34..51.
         */
        private static final int ARROW_X = 108;
        private static final int ARROW_Y = 34;
        private static final int ARROW_WIDTH = 16;
        private static final int ARROW_HEIGHT = 18;

        BreedingCategory(IGuiHelper gui) {
            super(BREEDING, "jei.veldeto.breeding", ModItems.MACHINE_ITEMS.get(MachineKind.HABITAT).get(),
                    gui, "habitat_jei.png");
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, BreedingRecipe recipe, IFocusGroup focuses) {
            // Only lava and water get a real fluid slot in the 8x52 tank at 27,17. Honey has no
            // fluid slot; draw paints it as a flat fill and getTooltip supplies its text.
            String fluid = requiredFluid(recipe);
            if (fluid.equals("lava")) addFullFluid(builder, 27, 17, 8, 52, Fluids.LAVA, 250);
            else if (fluid.equals("water")) addFullFluid(builder, 27, 17, 8, 52, Fluids.WATER, 250);
            // Parents are shown as adults and the result as roe.
            builder.addInputSlot(53, 35).addItemLike(ModItems.item(recipe.parentA(), AxolotlStage.ADULT));
            builder.addInputSlot(89, 35).addItemLike(ModItems.item(recipe.parentB(), AxolotlStage.ADULT));
            builder.addOutputSlot(125, 35).addItemLike(ModItems.item(recipe.result(), AxolotlStage.ROE));
            // Adds a slot at 71,61 only when the requirement resolves to at least one item.
            addRequirement(builder, recipe.requiredBlock());
        }

        @Override
        public void draw(BreedingRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
            super.draw(recipe, slots, graphics, mouseX, mouseY);
            String fluid = requiredFluid(recipe);
            // The honey fill spans x 27..34 and y 17..68, the same 8x52 rectangle as the tank. The
            // colour is opaque ARGB.
            if (fluid.equals("water")) drawFullFluid(graphics, 27, 17, 8, 52, Fluids.WATER);
            else if (fluid.equals("lava")) drawFullFluid(graphics, 27, 17, 8, 52, Fluids.LAVA);
            else if (fluid.equals("honey")) graphics.fill(27, 17, 35, 69, 0xFFE0A52B);
            // Drawn at 107,61, which matches the 18x18 tooltip hit box in getTooltip.
            graphics.renderItem(currentVivarium(recipe), 107, 61);
        }

        // Cycles through the eligible habitats once per second.
        private static ItemStack currentVivarium(BreedingRecipe recipe) {
            // The list is never empty because the professional habitat is always added, so the
            // modulo never divides by zero. For tier 2 the list holds two items, so at second
            // 12345 the index is 1 and the professional habitat is shown. Because draw and
            // getTooltip both call this, the hovered name matches the icon within the same second.
            List<ItemStack> vivariums = habitatsForTier(recipe.minimumTier());
            int index = (int) ((System.currentTimeMillis() / 1000L) % vivariums.size());
            return vivariums.get(index);
        }

        /**
         * Checks the result and both parents together. Honey wins over lava, and lava wins over
         * water. For example, a lava parent with a honey result gives honey, and any other habitat
         * string gives water.
         */
        private static String requiredFluid(BreedingRecipe recipe) {
            if (recipe.result().habitat().equals("honey")
                    || recipe.parentA().habitat().equals("honey")
                    || recipe.parentB().habitat().equals("honey")) {
                return "honey";
            }
            if (recipe.result().habitat().equals("lava")
                    || recipe.parentA().habitat().equals("lava")
                    || recipe.parentB().habitat().equals("lava")) {
                return "lava";
            }
            return "water";
        }

        /**
         * A tier of 1 or less yields all three habitats, 2 yields advanced and professional, and 3
         * or more yields only professional.
         */
        private static List<ItemStack> habitatsForTier(int minimumTier) {
            List<ItemStack> stacks = new ArrayList<>(3);
            if (minimumTier <= 1) stacks.add(new ItemStack(ModItems.MACHINE_ITEMS.get(MachineKind.HABITAT).get()));
            if (minimumTier <= 2) {
                stacks.add(new ItemStack(ModItems.MACHINE_ITEMS.get(MachineKind.ADVANCED_HABITAT).get()));
            }
            stacks.add(new ItemStack(ModItems.MACHINE_ITEMS.get(MachineKind.PROFESSIONAL_HABITAT).get()));
            return stacks;
        }

        /**
         * A null or blank requirement adds no slot. special:water, special:lava and special:honey
         * map to buckets or honey blocks. Both tag forms read a block tag, and an empty tag adds
         * no slot. Any other string is parsed as a plain block id.
         */
        private static void addRequirement(IRecipeLayoutBuilder builder, String requirement) {
            if (requirement == null || requirement.isBlank()) return;
            if (requirement.equals("special:water")) {
                builder.addInputSlot(71, 61).addItemLike(Items.WATER_BUCKET);
            } else if (requirement.equals("special:lava")) {
                builder.addInputSlot(71, 61).addItemLike(Items.LAVA_BUCKET);
            } else if (requirement.equals("special:honey")) {
                builder.addInputSlot(71, 61).addItemStacks(List.of(
                        new ItemStack(Blocks.HONEY_BLOCK),
                        new ItemStack(Blocks.HONEYCOMB_BLOCK)));
            } else if (requirement.startsWith("optional_tag:#")) {
                // Strips the prefix, so optional_tag:#minecraft:logs becomes the tag
                // minecraft:logs. It is then resolved the same way as the plain # branch.
                var tag = TagKey.create(Registries.BLOCK,
                        ResourceLocation.parse(requirement.substring("optional_tag:#".length())));
                // Blocks with no item form give empty stacks, and the filter drops them so they
                // never reach the slot.
                var blocks = StreamSupport.stream(BuiltInRegistries.BLOCK.getTagOrEmpty(tag).spliterator(), false)
                        .map(holder -> new ItemStack(holder.value()))
                        .filter(stack -> !stack.isEmpty())
                        .toList();
                if (!blocks.isEmpty()) builder.addInputSlot(71, 61).addItemStacks(blocks);
            } else if (requirement.startsWith("#")) {
                var tag = TagKey.create(Registries.BLOCK, ResourceLocation.parse(requirement.substring(1)));
                var blocks = StreamSupport.stream(BuiltInRegistries.BLOCK.getTagOrEmpty(tag).spliterator(), false)
                        .map(holder -> new ItemStack(holder.value()))
                        .filter(stack -> !stack.isEmpty())
                        .toList();
                if (!blocks.isEmpty()) builder.addInputSlot(71, 61).addItemStacks(blocks);
            } else {
                // The null and AIR checks keep blocks with no item form out of the slot.
                var block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(requirement));
                if (block != null && block.asItem() != Items.AIR) {
                    builder.addInputSlot(71, 61).addItemLike(block);
                }
            }
        }

        @Override
        public void getTooltip(ITooltipBuilder tooltip, BreedingRecipe recipe, IRecipeSlotsView slots,
                               double mouseX, double mouseY) {
            // Honey has no fluid slot to supply its own tooltip, so this adds one over the painted
            // fill. It uses the same 250 amount that lava and water slots receive.
            if (requiredFluid(recipe).equals("honey")
                    && mouseX >= 27.0 && mouseX < 35.0 && mouseY >= 17.0 && mouseY < 69.0) {
                tooltip.add(Component.translatable("screen.veldeto.tank.tooltip",
                        Component.translatable("screen.veldeto.fluid.honey"), 250));
            }
            if (mouseX >= ARROW_X && mouseX < ARROW_X + ARROW_WIDTH
                    && mouseY >= ARROW_Y && mouseY < ARROW_Y + ARROW_HEIGHT) {
                // Converts the chance to a percentage clamped to 0..100. For example, 0.375
                // becomes 37.5 and rounds to 38, 1.2 gives 120 which is clamped to 100, and a
                // negative chance gives 0.
                int chance = Math.max(0, Math.min(100, Math.round(recipe.chance() * 100.0F)));
                tooltip.add(Component.translatable("jei.veldeto.success_chance", chance));
            }
            if (mouseX >= 107.0 && mouseX < 125.0 && mouseY >= 61.0 && mouseY < 79.0) {
                tooltip.add(currentVivarium(recipe).getHoverName());
            }
        }

        @Override
        public ResourceLocation getRegistryName(BreedingRecipe recipe) {
            // Self-breeding is detected by identical parents and gets its own path. This keeps it
            // distinct from the normal breeding recipe for the same result, for example
            // veldeto:breeding/self/<id>.
            return id((recipe.parentA() == recipe.parentB() ? "breeding/self/" : "breeding/") + recipe.result().id());
        }
    }

    private static final class MixingCategory extends Category<ModDataReloadListener.MixingRecipe> {
        MixingCategory(IGuiHelper gui) {
            super(MIXING, "jei.veldeto.mixing", ModItems.MACHINE_ITEMS.get(MachineKind.MIXER).get(),
                    gui, "mixer_jei.png");
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, ModDataReloadListener.MixingRecipe recipe, IFocusGroup focuses) {
            // The tank at 30,19 is 7x46, and its capacity equals fluidAmount, so it always renders
            // full.
            addFullFluid(builder, 30, 19, 7, 46, Fluids.WATER, recipe.fluidAmount());
            // The input axolotl is always a pink adult, whatever the recipe's result is.
            builder.addInputSlot(58, 19).addItemLike(ModItems.item(AxolotlSpecies.PINK, AxolotlStage.ADULT));
            // The dye is looked up from its string id. If the item is missing or air, the dye slot
            // is left out, and otherwise the slot holds dyeCount dyes.
            var dye = BuiltInRegistries.ITEM.get(ResourceLocation.parse(recipe.dye()));
            if (dye != null && dye != Items.AIR) {
                builder.addInputSlot(58, 49).addItemStack(new ItemStack(dye, recipe.dyeCount()));
            }
            builder.addOutputSlot(130, 34).addItemLike(ModItems.item(recipe.result(), AxolotlStage.ADULT));
        }

        @Override
        public void draw(ModDataReloadListener.MixingRecipe recipe, IRecipeSlotsView slots,
                         GuiGraphics graphics, double mouseX, double mouseY) {
            super.draw(recipe, slots, graphics, mouseX, mouseY);
            // Mixing always uses water, so the water sprite is drawn unconditionally.
            drawFullFluid(graphics, 30, 19, 7, 46, Fluids.WATER);
        }

        @Override
        public ResourceLocation getRegistryName(ModDataReloadListener.MixingRecipe recipe) {
            // The registry name is keyed only on the result species, as mixing/<id>.
            return id("mixing/" + recipe.result().id());
        }
    }

    private static final class CloningCategory extends Category<FootRecipe> {
        CloningCategory(IGuiHelper gui) {
            super(CLONING, "jei.veldeto.cloning", ModItems.MACHINE_ITEMS.get(MachineKind.CLONING_CHAMBER).get(),
                    gui, "axolotl_cloning_chamber_jei.png");
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, FootRecipe recipe, IFocusGroup focuses) {
            // One adult of the species produces one foot of that species.
            builder.addInputSlot(40, 36).addItemStack(ModItems.stack(recipe.species(), AxolotlStage.ADULT));
            builder.addOutputSlot(120, 36).addItemStack(ModItems.footStack(recipe.species(), 1));
        }

        @Override
        public ResourceLocation getRegistryName(FootRecipe recipe) {
            return id("cloning/" + recipe.species().id());
        }
    }

    private static final class ExtractionCategory extends Category<FootRecipe> {
        ExtractionCategory(IGuiHelper gui) {
            super(EXTRACTION, "jei.veldeto.extraction", ModItems.MACHINE_ITEMS.get(MachineKind.RESOURCE_EXTRACTOR).get(),
                    gui, "resource_extractor_jei.png");
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, FootRecipe recipe, IFocusGroup focuses) {
            builder.addInputSlot(40, 36).addItemLike(ModItems.footItem(recipe.species()));
            // If the resolved result is AIR, the output slot is omitted. The shown stack size is
            // the recipe's minCount.
            var result = SpeciesAvailability.resolveResult(recipe);
            if (result != Items.AIR) {
                builder.addOutputSlot(120, 36).addItemStack(new ItemStack(result, recipe.minCount()));
            }
        }

        @Override
        public ResourceLocation getRegistryName(FootRecipe recipe) {
            return id("extraction/" + recipe.species().id());
        }
    }

    private static final class IncubationCategory extends Category<IncubationRecipe> {
        IncubationCategory(IGuiHelper gui) {
            super(INCUBATION, "jei.veldeto.incubation", ModItems.MACHINE_ITEMS.get(MachineKind.INCUBATOR).get(),
                    gui, "incubator_jei.png");
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, IncubationRecipe recipe, IFocusGroup focuses) {
            AxolotlSpecies species = recipe.species();
            // The tank amount is the roe amount plus the baby amount, and it fills the tank
            // completely. For example, 100 plus 150 gives 250 of 250. A honey habitat gets no slot
            // and is handled by draw and getTooltip instead.
            if (species.habitat().equals("lava")) {
                addFullFluid(builder, 30, 16, 8, 52, Fluids.LAVA,
                        species.roeFluidAmount() + species.babyFluidAmount());
            } else if (species.habitat().equals("water")) {
                addFullFluid(builder, 30, 16, 8, 52, Fluids.WATER,
                        species.roeFluidAmount() + species.babyFluidAmount());
            }
            // Roe and baby are both shown as inputs, with the adult as output.
            builder.addInputSlot(56, 34).addItemLike(ModItems.item(species, AxolotlStage.ROE));
            builder.addInputSlot(92, 34).addItemLike(ModItems.item(species, AxolotlStage.BABY));
            builder.addOutputSlot(128, 34).addItemLike(ModItems.item(species, AxolotlStage.ADULT));
        }

        @Override
        public void draw(IncubationRecipe recipe, IRecipeSlotsView slots,
                         GuiGraphics graphics, double mouseX, double mouseY) {
            super.draw(recipe, slots, graphics, mouseX, mouseY);
            String habitat = recipe.species().habitat();
            if (habitat.equals("water")) drawFullFluid(graphics, 30, 16, 8, 52, Fluids.WATER);
            else if (habitat.equals("lava")) drawFullFluid(graphics, 30, 16, 8, 52, Fluids.LAVA);
            else if (habitat.equals("honey")) graphics.fill(30, 16, 38, 68, 0xFFE0A52B);
        }

        @Override
        public void getTooltip(ITooltipBuilder tooltip, IncubationRecipe recipe, IRecipeSlotsView slots,
                               double mouseX, double mouseY) {
            // The hit box matches the honey fill. The reported amount is the same roe-plus-baby
            // sum that a fluid slot would show.
            if (recipe.species().habitat().equals("honey")
                    && mouseX >= 30.0 && mouseX < 38.0 && mouseY >= 16.0 && mouseY < 68.0) {
                tooltip.add(Component.translatable("screen.veldeto.tank.tooltip",
                        Component.translatable("screen.veldeto.fluid.honey"),
                        recipe.species().roeFluidAmount() + recipe.species().babyFluidAmount()));
            }
        }

        @Override
        public ResourceLocation getRegistryName(IncubationRecipe recipe) {
            return id("incubation/" + recipe.species().id());
        }
    }

    private static final class ForgeCategory extends Category<ForgeRecipeDefinition> {
        ForgeCategory(IGuiHelper gui) {
            super(FORGE, "jei.veldeto.forge", ModItems.MACHINE_ITEMS.get(MachineKind.FORGE).get(), gui,
                    "axolotl_forge_jei.png");
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, ForgeRecipeDefinition recipe, IFocusGroup focuses) {
            // Lays out 11 input slots in rows of 4, 3 and 4 at y 16, 34 and 52. The middle row
            // starts 9px further right, at 61 instead of 52. For example, row 1, column 2 is input
            // index 6 at x 97, y 34. inputs() must hold at least 11 entries, or get throws.
            int[] rowLengths = {4, 3, 4};
            int input = 0;
            for (int row = 0; row < 3; row++) {
                int xStart = row == 1 ? 61 : 52;
                int y = 16 + row * 18;
                for (int col = 0; col < rowLengths[row]; col++) {
                    Object ingredient = recipe.inputs().get(input++);
                    var slot = builder.addInputSlot(xStart + col * 18, y);
                    // An Item entry fills the slot directly, and a TagKey expands to its item
                    // stacks. Any other entry, or an empty tag, leaves the slot empty.
                    if (ingredient instanceof Item item) {
                        slot.addItemLike(item);
                    } else if (ingredient instanceof TagKey<?> raw) {
                        @SuppressWarnings("unchecked")
                        TagKey<Item> tag = (TagKey<Item>) raw;
                        var stacks = StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(tag).spliterator(), false)
                                .map(holder -> new ItemStack(holder.value()))
                                .filter(stack -> !stack.isEmpty())
                                .toList();
                        if (!stacks.isEmpty()) slot.addItemStacks(stacks);
                    }
                }
            }
            // The water tank at x 9 and the lava tank at x 23 each have capacity equal to their
            // own amount, so both render full.
            addFullFluid(builder, 9, 16, 8, 52, Fluids.WATER, recipe.waterAmount());
            addFullFluid(builder, 23, 16, 8, 52, Fluids.LAVA, recipe.lavaAmount());
            builder.addOutputSlot(136, 34).addItemLike(recipe.result());
        }

        @Override
        public void draw(ForgeRecipeDefinition recipe, IRecipeSlotsView slots,
                         GuiGraphics graphics, double mouseX, double mouseY) {
            super.draw(recipe, slots, graphics, mouseX, mouseY);
            drawFullFluid(graphics, 9, 16, 8, 52, Fluids.WATER);
            drawFullFluid(graphics, 23, 16, 8, 52, Fluids.LAVA);
        }

        @Override
        public ResourceLocation getRegistryName(ForgeRecipeDefinition recipe) {
            // Only the result item's path is kept, so minecraft:diamond becomes
            // veldeto:forge/diamond.
            return id("forge/" + BuiltInRegistries.ITEM.getKey(recipe.result()).getPath());
        }
    }

    /**
     * Every id built in this class goes through here, which places it in the veldeto namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("veldeto", path);
    }
}
