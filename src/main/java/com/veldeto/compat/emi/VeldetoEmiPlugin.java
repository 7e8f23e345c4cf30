/*
 * Feeds the mod's recipe data into the EMI recipe viewer. register adds six categories and marks
 * each machine's item as a workstation for its category. It then turns breeding, mixing, foot,
 * forge and species data into display recipes, dropping breeding, mixing and foot recipes whose
 * species SpeciesAvailability rejects. Each display recipe extends BaseRecipe, which holds the
 * category, id, ingredient lists and panel size. Subclasses place widgets by indexing into those
 * lists in the order their constructors built them. Static helpers at the bottom turn items,
 * blocks, tags, fluids and requirement strings into EMI stacks.
 */
package com.veldeto.compat.emi;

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

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

@EmiEntrypoint
public final class VeldetoEmiPlugin implements EmiPlugin {
    /**
     * These six constants are built during class initialization, so stack() looks up each machine
     * item as soon as the class loads. Each category's icon is its main machine.
     */
    private static final EmiRecipeCategory BREEDING = category("breeding", MachineKind.HABITAT);
    private static final EmiRecipeCategory MIXING = category("mixing", MachineKind.MIXER);
    private static final EmiRecipeCategory CLONING = category("cloning", MachineKind.CLONING_CHAMBER);
    private static final EmiRecipeCategory EXTRACTION = category("extraction", MachineKind.RESOURCE_EXTRACTOR);
    private static final EmiRecipeCategory FORGE = category("forge", MachineKind.FORGE);
    private static final EmiRecipeCategory INCUBATION = category("incubation", MachineKind.INCUBATOR);

    /**
     * Adds the categories before the workstations and recipes that refer to them. The recipe lists
     * are read once here, so later data changes are not seen until EMI calls register again.
     */
    @Override
    public void register(EmiRegistry registry) {
        // Called before any recipe list is read from ModDataReloadListener below.
        ModDataReloadListener.ensureBuiltInDataLoaded();
        for (EmiRecipeCategory category : List.of(BREEDING, MIXING, CLONING, EXTRACTION, FORGE, INCUBATION)) {
            registry.addCategory(category);
        }
        // Breeding has three workstations, one per habitat tier. Each other category has one.
        registry.addWorkstation(BREEDING, stack(MachineKind.HABITAT));
        registry.addWorkstation(BREEDING, stack(MachineKind.ADVANCED_HABITAT));
        registry.addWorkstation(BREEDING, stack(MachineKind.PROFESSIONAL_HABITAT));
        registry.addWorkstation(MIXING, stack(MachineKind.MIXER));
        registry.addWorkstation(CLONING, stack(MachineKind.CLONING_CHAMBER));
        registry.addWorkstation(EXTRACTION, stack(MachineKind.RESOURCE_EXTRACTOR));
        registry.addWorkstation(FORGE, stack(MachineKind.FORGE));
        registry.addWorkstation(INCUBATION, stack(MachineKind.INCUBATOR));

        // Normal and self-breeding recipes share one category and are filtered only on the species
        // they produce, not on the parents.
        Stream.concat(ModDataReloadListener.breeding().stream(), ModDataReloadListener.selfBreeding().stream())
                .filter(recipe -> SpeciesAvailability.isAvailable(recipe.result()))
                .map(BreedingEmiRecipe::new)
                .forEach(registry::addRecipe);
        ModDataReloadListener.mixing().stream()
                .filter(recipe -> SpeciesAvailability.isAvailable(recipe.result()))
                .map(MixingEmiRecipe::new)
                .forEach(registry::addRecipe);
        // Each available foot recipe yields a cloning recipe (adult to foot). It may also yield an
        // extraction recipe (foot to resource).
        ModDataReloadListener.feet().stream()
                .filter(recipe -> SpeciesAvailability.isAvailable(recipe.species()))
                .forEach(recipe -> {
                    registry.addRecipe(new CloningEmiRecipe(recipe));
                    // Extraction is only shown when the foot resolves to a real item
                    if (SpeciesAvailability.resolveResult(recipe) != Items.AIR) {
                        registry.addRecipe(new ExtractionEmiRecipe(recipe));
                    }
                });
        // Forge recipes are not filtered by species availability.
        ForgeRecipeDefinition.all().stream()
                .map(ForgeEmiRecipe::new)
                .forEach(registry::addRecipe);
        // Incubation recipes come from the species enum itself, one per available species, not
        // from loaded data.
        Arrays.stream(AxolotlSpecies.values())
                .filter(SpeciesAvailability::isAvailable)
                .map(IncubationRecipe::new)
                .map(IncubationEmiRecipe::new)
                .forEach(registry::addRecipe);
    }

    /**
     * Shared holder for every display recipe. The order of inputs and outputs is the contract with
     * each subclass's addWidgets, which reads them by index.
     */
    private abstract static class BaseRecipe implements EmiRecipe {
        private final EmiRecipeCategory category;
        private final ResourceLocation id;
        protected final List<EmiIngredient> inputs;
        protected final List<EmiIngredient> catalysts;
        protected final List<EmiStack> outputs;
        /**
         * Width and height are the panel size in pixels that EMI reserves for the recipe.
         */
        private final int width;
        private final int height;

        BaseRecipe(
                EmiRecipeCategory category,
                ResourceLocation id,
                List<EmiIngredient> inputs,
                List<EmiIngredient> catalysts,
                List<EmiStack> outputs,
                int width,
                int height
        ) {
            this.category = category;
            this.id = id;
            // List.copyOf gives unmodifiable lists and throws on null elements, so every
            // ingredient passed in must be non-null (EmiStack.EMPTY stands in for none).
            this.inputs = List.copyOf(inputs);
            this.catalysts = List.copyOf(catalysts);
            this.outputs = List.copyOf(outputs);
            this.width = width;
            this.height = height;
        }

        @Override
        public EmiRecipeCategory getCategory() {
            return category;
        }

        @Nullable
        @Override
        public ResourceLocation getId() {
            return id;
        }

        @Override
        public List<EmiIngredient> getInputs() {
            return inputs;
        }

        @Override
        public List<EmiIngredient> getCatalysts() {
            return catalysts;
        }

        @Override
        public List<EmiStack> getOutputs() {
            return outputs;
        }

        @Override
        public int getDisplayWidth() {
            return width;
        }

        @Override
        public int getDisplayHeight() {
            return height;
        }
    }

    /**
     * Shows two adult parents plus a habitat fluid producing the result species' roe with the
     * recipe's chance.
     */
    private static final class BreedingEmiRecipe extends BaseRecipe {
        private final int duration;
        private final EmiIngredient requiredBlock;

        BreedingEmiRecipe(BreedingRecipe recipe) {
            super(
                    BREEDING,
                    synthetic("breeding/" + recipe.parentA().id() + "_" + recipe.parentB().id() + "_to_" + recipe.result().id()),
                    breedingInputs(recipe),
                    breedingCatalysts(recipe),
                    List.of(item(ModItems.item(recipe.result(), AxolotlStage.ROE)).setChance(recipe.chance())),
                    134,
                    64
            );
            duration = recipe.duration();
            // The required block is resolved a second time here (breedingCatalysts also resolves
            // it) so the widget can be drawn in its own slot.
            requiredBlock = requiredBlock(recipe.requiredBlock());
        }

        @Override
        public void addWidgets(WidgetHolder w) {
            // Tank capacity 250 matches the 250 amount fluidForBreeding always returns, so the
            // tank draws full.
            w.addTank(inputs.get(0), 2, 5, 16, 48, 250).drawBack(false);
            w.addSlot(inputs.get(1), 28, 16);
            w.addSlot(inputs.get(2), 52, 16);
            // The block slot is drawn only when a requirement resolved to something. A blank,
            // unknown or item-less block leaves the panel without it.
            if (!requiredBlock.isEmpty()) {
                w.addSlot(requiredBlock, 40, 42).catalyst(true);
            }
            // The arrow's fill time is duration times 50 ms, with a floor of one second. Duration
            // 100 gives 5000 ms. Duration 10 gives 500, raised to 1000.
            w.addFillingArrow(76, 17, Math.max(1_000, duration * 50));
            w.addSlot(outputs.get(0), 108, 13).large(true).recipeContext(this);
        }
    }

    /**
     * Shows water, a pink adult and dye turning into an adult of the result species.
     */
    private static final class MixingEmiRecipe extends BaseRecipe {
        private final int duration;

        MixingEmiRecipe(ModDataReloadListener.MixingRecipe recipe) {
            super(
                    MIXING,
                    synthetic("mixing/" + recipe.result().id()),
                    List.of(
                            EmiStack.of(Fluids.WATER, recipe.fluidAmount()),
                            item(ModItems.item(AxolotlSpecies.PINK, AxolotlStage.ADULT)),
                            item(resolveItem(recipe.dye()), recipe.dyeCount())
                    ),
                    List.of(stack(MachineKind.MIXER)),
                    List.of(item(ModItems.item(recipe.result(), AxolotlStage.ADULT))),
                    134,
                    54
            );
            duration = recipe.duration();
        }

        @Override
        public void addWidgets(WidgetHolder w) {
            // Capacity equals the recipe's own water amount, so the tank always draws full.
            w.addTank(inputs.get(0), 2, 3, 16, 46, inputs.get(0).getAmount()).drawBack(false);
            w.addSlot(inputs.get(1), 28, 5);
            w.addSlot(inputs.get(2), 28, 29);
            w.addFillingArrow(60, 17, Math.max(1_000, duration * 50));
            w.addSlot(outputs.get(0), 102, 13).large(true).recipeContext(this);
        }
    }

    /**
     * Shows an adult of a species becoming that species' foot item in the cloning chamber.
     */
    private static final class CloningEmiRecipe extends BaseRecipe {
        private final int duration;

        CloningEmiRecipe(FootRecipe recipe) {
            super(
                    CLONING,
                    synthetic("cloning/" + recipe.species().id()),
                    List.of(item(ModItems.item(recipe.species(), AxolotlStage.ADULT))),
                    List.of(stack(MachineKind.CLONING_CHAMBER)),
                    List.of(item(ModItems.footItem(recipe.species()))),
                    134,
                    42
            );
            // Cloning uses the foot recipe's footDuration, while extraction uses extractDuration
            // from the same record.
            duration = recipe.footDuration();
        }

        @Override
        public void addWidgets(WidgetHolder w) {
            w.addSlot(inputs.get(0), 20, 10);
            w.addFillingArrow(54, 11, Math.max(1_000, duration * 50));
            w.addSlot(outputs.get(0), 100, 6).large(true).recipeContext(this);
        }
    }

    /**
     * Shows a foot item becoming its resolved resource. register builds this only when that
     * resource is not air.
     */
    private static final class ExtractionEmiRecipe extends BaseRecipe {
        private final int duration;

        ExtractionEmiRecipe(FootRecipe recipe) {
            super(
                    EXTRACTION,
                    synthetic("extraction/" + recipe.species().id()),
                    List.of(item(ModItems.footItem(recipe.species()))),
                    List.of(stack(MachineKind.RESOURCE_EXTRACTOR)),
                    List.of(item(SpeciesAvailability.resolveResult(recipe), recipe.minCount()).setChance(recipe.chance())),
                    134,
                    42
            );
            duration = recipe.extractDuration();
        }

        @Override
        public void addWidgets(WidgetHolder w) {
            w.addSlot(inputs.get(0), 20, 10);
            w.addFillingArrow(54, 11, Math.max(1_000, duration * 50));
            w.addSlot(outputs.get(0), 100, 6).large(true).recipeContext(this);
        }
    }

    /**
     * Shows roe growing to baby and then adult in the incubator, fed by the species' habitat
     * fluid.
     */
    private static final class IncubationEmiRecipe extends BaseRecipe {
        private final long fluidAmount;

        IncubationEmiRecipe(IncubationRecipe recipe) {
            super(
                    INCUBATION,
                    synthetic("incubation/" + recipe.species().id()),
                    List.of(
                            fluidFor(recipe.species(), recipe.species().roeFluidAmount() + recipe.species().babyFluidAmount()),
                            item(ModItems.item(recipe.species(), AxolotlStage.ROE)),
                            item(ModItems.item(recipe.species(), AxolotlStage.BABY))
                    ),
                    List.of(stack(MachineKind.INCUBATOR)),
                    List.of(item(ModItems.item(recipe.species(), AxolotlStage.ADULT))),
                    134,
                    54
            );
            // Stored separately because the sum passed to super cannot be kept from inside the
            // super call.
            fluidAmount = recipe.species().roeFluidAmount() + recipe.species().babyFluidAmount();
        }

        private long recipeFluidAmount() {
            return fluidAmount;
        }

        @Override
        public void addWidgets(WidgetHolder w) {
            // Capacity is the recipe's own amount, so the tank draws full. It is raised to at
            // least 1 when the sum is zero or negative and capped at Integer.MAX_VALUE.
            w.addTank(inputs.get(0), 2, 3, 16, 46, Math.min(Integer.MAX_VALUE, Math.max(1L, recipeFluidAmount()))).drawBack(false);
            w.addSlot(inputs.get(1), 28, 17);
            // Incubation has no per-recipe duration here, so the arrow always takes 5000 ms.
            w.addFillingArrow(52, 17, 5_000);
            // The baby slot sits after the arrow, showing roe turning into baby before the adult
            // output.
            w.addSlot(inputs.get(2), 78, 17);
            w.addSlot(outputs.get(0), 104, 13).large(true).recipeContext(this);
        }
    }

    /**
     * Shows water, lava and up to eleven item or tag ingredients forging one result item. The
     * wider and taller panel fits the 4-3-4 slot grid.
     */
    private static final class ForgeEmiRecipe extends BaseRecipe {
        ForgeEmiRecipe(ForgeRecipeDefinition recipe) {
            super(
                    FORGE,
                    synthetic("forge/" + BuiltInRegistries.ITEM.getKey(recipe.result()).getPath()),
                    forgeInputs(recipe),
                    List.of(stack(MachineKind.FORGE)),
                    List.of(item(recipe.result())),
                    160,
                    76
            );
        }

        @Override
        public void addWidgets(WidgetHolder w) {
            // Both tanks use their own amounts as capacity, so they always draw full.
            w.addTank(inputs.get(0), 2, 6, 12, 52, inputs.get(0).getAmount()).drawBack(false);
            w.addTank(inputs.get(1), 17, 6, 12, 52, inputs.get(1).getAmount()).drawBack(false);
            // Item inputs follow the two fluids, laid out in rows of 4, 3 and 4
            int[] rowLengths = {4, 3, 4};
            // Starts at 2 because indexes 0 and 1 are the water and lava tanks.
            int index = 2;
            // This reads indexes 2 to 12, so inputs must hold at least 13 entries. A recipe with
            // fewer than eleven usable item or tag ingredients throws IndexOutOfBoundsException
            // here.
            for (int row = 0; row < 3; row++) {
                // The middle row of three starts 9 pixels (half a slot) further right, so it sits
                // centered under the rows of four. Rows fall at y 4, 22 and 40.
                int startX = row == 1 ? 47 : 38;
                for (int col = 0; col < rowLengths[row]; col++) {
                    w.addSlot(inputs.get(index++), startX + col * 18, 4 + row * 18);
                }
            }
            w.addFillingArrow(112, 25, 5_000);
            w.addSlot(outputs.get(0), 134, 21).large(true).recipeContext(this);
        }
    }

    /**
     * Order is fluid, parent A, parent B. BreedingEmiRecipe.addWidgets reads indexes 0 to 2 in
     * this order.
     */
    private static List<EmiIngredient> breedingInputs(BreedingRecipe recipe) {
        return List.of(
                fluidForBreeding(recipe),
                item(ModItems.item(recipe.parentA(), AxolotlStage.ADULT)),
                item(ModItems.item(recipe.parentB(), AxolotlStage.ADULT))
        );
    }

    /**
     * Catalysts are every habitat tier allowed to run the recipe plus the resolved required block,
     * when there is one.
     */
    private static List<EmiIngredient> breedingCatalysts(BreedingRecipe recipe) {
        List<EmiIngredient> catalysts = new ArrayList<>(habitatsForTier(recipe.minimumTier()));
        EmiIngredient requirement = requiredBlock(recipe.requiredBlock());
        if (!requirement.isEmpty()) {
            catalysts.add(requirement);
        }
        return catalysts;
    }

    private static List<EmiIngredient> forgeInputs(ForgeRecipeDefinition recipe) {
        List<EmiIngredient> inputs = new ArrayList<>();
        inputs.add(EmiStack.of(Fluids.WATER, recipe.waterAmount()));
        inputs.add(EmiStack.of(Fluids.LAVA, recipe.lavaAmount()));
        // Ingredients are untyped objects. Only Item and TagKey entries are kept, and anything
        // else is skipped without error, which shrinks the list forge widgets index into.
        for (Object ingredient : recipe.inputs()) {
            if (ingredient instanceof Item item) {
                inputs.add(item(item));
            } else if (ingredient instanceof TagKey<?> raw) {
                // The tag is assumed to be an item tag; its type argument is not checked at
                // runtime.
                @SuppressWarnings("unchecked")
                TagKey<Item> tag = (TagKey<Item>) raw;
                inputs.add(EmiIngredient.of(tag));
            }
        }
        return inputs;
    }

    /**
     * Turns a requirement string into an ingredient. Checks run in order: blank, the three special
     * keywords, optional tag, plain tag, then a block id. Each unmatched or unusable case yields
     * EmiStack.EMPTY.
     */
    private static EmiIngredient requiredBlock(@Nullable String requirement) {
        if (requirement == null || requirement.isBlank()) {
            return EmiStack.EMPTY;
        }
        if (requirement.equals("special:water")) {
            return item(Items.WATER_BUCKET);
        }
        if (requirement.equals("special:lava")) {
            return item(Items.LAVA_BUCKET);
        }
        if (requirement.equals("special:honey")) {
            // Honey accepts either of two blocks, shown as one ingredient that cycles between
            // them.
            return EmiIngredient.of(List.of(item(Blocks.HONEY_BLOCK), item(Blocks.HONEYCOMB_BLOCK)));
        }
        if (requirement.startsWith("optional_tag:#")) {
            // The optional prefix is stripped and treated like a plain tag. A missing tag gives an
            // empty ingredient instead of an error.
            return blocksInTag(requirement.substring("optional_tag:#".length()));
        }
        if (requirement.startsWith("#")) {
            return blocksInTag(requirement.substring(1));
        }
        // A block id that isn't registered, or whose block has no item form, gives EMPTY, so the
        // slot is hidden.
        return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(requirement))
                .filter(block -> block.asItem() != Items.AIR)
                .map(VeldetoEmiPlugin::item)
                .orElse(EmiStack.EMPTY);
    }

    /**
     * Blocks in the tag that have no item form are dropped. An unknown tag iterates as empty and
     * gives an empty ingredient.
     */
    private static EmiIngredient blocksInTag(String id) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, ResourceLocation.parse(id));
        List<EmiStack> stacks = new ArrayList<>();
        for (var holder : BuiltInRegistries.BLOCK.getTagOrEmpty(tag)) {
            if (holder.value().asItem() != Items.AIR) {
                stacks.add(item(holder.value()));
            }
        }
        return EmiIngredient.of(stacks);
    }

    /**
     * Returns the allowed tier and every higher one. Tier 1 or below gives all three habitats,
     * tier 2 gives advanced and professional, and tier 3 or above gives professional only.
     */
    private static List<EmiIngredient> habitatsForTier(int minimumTier) {
        List<EmiIngredient> result = new ArrayList<>();
        if (minimumTier <= 1) {
            result.add(stack(MachineKind.HABITAT));
        }
        if (minimumTier <= 2) {
            result.add(stack(MachineKind.ADVANCED_HABITAT));
        }
        result.add(stack(MachineKind.PROFESSIONAL_HABITAT));
        return result;
    }

    /**
     * Honey is checked before lava across the result and both parents. A pair with one honey and
     * one lava species therefore shows honey.
     */
    private static EmiStack fluidForBreeding(BreedingRecipe recipe) {
        if (recipe.result().habitat().equals("honey") || recipe.parentA().habitat().equals("honey") || recipe.parentB().habitat().equals("honey")) {
            // Honey is not a fluid here; it is drawn as a honey bottle item carrying the amount
            // 250.
            return item(Items.HONEY_BOTTLE, 1).setAmount(250);
        }
        if (recipe.result().habitat().equals("lava") || recipe.parentA().habitat().equals("lava") || recipe.parentB().habitat().equals("lava")) {
            return EmiStack.of(Fluids.LAVA, 250);
        }
        return EmiStack.of(Fluids.WATER, 250);
    }

    /**
     * Unlike fluidForBreeding, this checks one species, so the lava-before-honey order never
     * decides between them.
     */
    private static EmiStack fluidFor(AxolotlSpecies species, long amount) {
        if (species.habitat().equals("lava")) {
            return EmiStack.of(Fluids.LAVA, amount);
        }
        if (species.habitat().equals("honey")) {
            return item(Items.HONEY_BOTTLE).setAmount(amount);
        }
        return EmiStack.of(Fluids.WATER, amount);
    }

    /**
     * Any id not found in the item registry gives Items.AIR, not an exception.
     */
    private static Item resolveItem(String id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).orElse(Items.AIR);
    }

    private static EmiRecipeCategory category(String id, MachineKind machine) {
        return new EmiRecipeCategory(id(id), stack(machine));
    }

    /**
     * Looks up the machine's holder in ModItems.MACHINE_ITEMS and unwraps it; a kind without an
     * entry fails here.
     */
    private static EmiStack stack(MachineKind kind) {
        return item(ModItems.MACHINE_ITEMS.get(kind).get());
    }

    private static EmiStack item(Item item) {
        return EmiStack.of(new ItemStack(item));
    }

    private static EmiStack item(Block block) {
        return EmiStack.of(new ItemStack(block));
    }

    /**
     * The amount is given to EMI separately from the one-item ItemStack, so counts above a stack
     * size can still be shown.
     */
    private static EmiStack item(Item item, long amount) {
        return EmiStack.of(new ItemStack(item), amount);
    }

    /**
     * All category and recipe ids use the veldeto namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("veldeto", path);
    }

    // Ids of generated recipes start with "/" to mark them as synthetic
    private static ResourceLocation synthetic(String path) {
        // For example, synthetic("mixing/x") gives veldeto:/mixing/x.
        return id("/" + path);
    }
}
