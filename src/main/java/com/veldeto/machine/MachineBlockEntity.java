/*
 * Runs every machine kind through one block entity, with MachineKind fixing the slot count and
 * which tick routine applies: breeding vivariums, a dye mixer, an incubator, a forge, a cloning
 * chamber and a resource extractor. serverTick drives each tick in order: it moves buckets and
 * bottles into the tanks, gives genes to any axolotl stack that lacks them, refreshes block-state
 * visuals, then runs the kind's own routine. Vivariums also get feeding every tick and aging plus
 * hybrid countdown once per 20 ticks. All kinds share the slot list, progress/maxProgress and two
 * tanks, each a type string plus an amount. These reach the menu through ContainerData and pipes
 * through a fill-only fluid handler, and are saved to NBT and resent to clients after each tick.
 */
package com.veldeto.machine;

import com.veldeto.config.VeldetoConfig;
import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.BreedingRecipe;
import com.veldeto.data.FootRecipe;
import com.veldeto.data.ForgeRecipeDefinition;
import com.veldeto.data.HybridData;
import com.veldeto.data.ModDataReloadListener;
import com.veldeto.data.SpeciesAvailability;
import com.veldeto.item.HybridAxolotlItem;
import com.veldeto.menu.MachineMenu;
import com.veldeto.registry.ModBlockEntities;
import com.veldeto.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class MachineBlockEntity extends BlockEntity implements MenuProvider, WorldlyContainer {
    /**
     * Per-tank limit in fluid units; a bucket adds 1000 and a bottle 250, so an empty tank takes
     * eight buckets or thirty-two bottles.
     */
    private static final int TANK_CAPACITY = 8000;
    /**
     * Fixed at construction; selects the tick routine, the fluid rules and the size of items.
     */
    private final MachineKind kind;
    private final NonNullList<ItemStack> items;
    /**
     * Ticks worked toward maxProgress; reset() puts both back to 0 and 200 when a machine's inputs
     * stop qualifying.
     */
    private int progress;
    private int maxProgress = 200;
    /**
     * Tank amounts, always paired with fluid1/fluid2 below; each consuming path sets the type back
     * to "none" once its amount reaches 0.
     */
    private int tank1;
    private int tank2;
    /**
     * Counts ticks from 0 to 19; at 20 it wraps and one vivarium second is processed. tickHabitat
     * also reads it to smooth the displayed incubation progress within a second.
     */
    private int lifeCounter;
    /**
     * Counts vivarium seconds until the configured adult life-loss interval is reached.
     */
    private int adultAgeCounter;
    /**
     * Ticks a vivarium has waited since its last feed; a piece of fish is eaten at 100.
     */
    private int fishTimer;
    private final IFluidHandler externalFluidHandler = new ExternalFluidHandler();
    /**
     * Extractor output that was rolled but did not fit in slots 4 to 7, kept so the same roll is
     * retried rather than rerolled; the species id lets a swapped foot discard it.
     */
    private ItemStack pendingExtractorResult = ItemStack.EMPTY;
    private String pendingExtractorSpecies = "";
    /**
     * Fluid type names used throughout: "none", "water", "lava", "honey" or "experience".
     */
    private String fluid1 = "none";
    private String fluid2 = "none";

    /**
     * Exposes six ints to the menu: 0 progress, 1 maxProgress, 2 and 3 tank amounts, 4 and 5 fluid
     * types encoded by fluidId. Other indices read 0 and writes to them are ignored.
     */
    private final ContainerData data = new ContainerData() {
        public int get(int i) {return switch (i) {case 0 -> progress; case 1 -> maxProgress; case 2 -> tank1; case 3 -> tank2; case 4 -> fluidId(fluid1); case 5 -> fluidId(fluid2); default -> 0;};}
        public void set(int i, int v) {switch (i) {case 0 -> progress = v; case 1 -> maxProgress = v; case 2 -> tank1 = v; case 3 -> tank2 = v; case 4 -> fluid1 = idFluid(v); case 5 -> fluid2 = idFluid(v);}}
        public int getCount() {return 6;}
    };

    /**
     * The block entity type comes from the registry entry for this kind, and the slot list is
     * sized by kind.size() with every slot starting empty.
     */
    public MachineBlockEntity(MachineKind kind, BlockPos pos, BlockState state) {
        super(ModBlockEntities.get(kind).get(), pos, state);
        this.kind = kind;
        this.items = NonNullList.withSize(kind.size(), ItemStack.EMPTY);
    }

    public MachineKind kind() {return kind;}
    public ContainerData data() {return data;}

    /**
     * Display-only getters that read current state without changing it.
     */
    public int tooltipProgress() {return progress;}
    /**
     * Never returns less than 1, even when maxProgress is 0.
     */
    public int tooltipMaxProgress() {return Math.max(1, maxProgress);}
    public boolean tooltipWorking() {return progress > 0;}
    public int tooltipTank1() {return tank1;}
    public int tooltipTank2() {return tank2;}
    public int tooltipTankCapacity() {return TANK_CAPACITY;}
    public String tooltipFluid1() {return fluid1;}
    public String tooltipFluid2() {return fluid2;}
    public ItemStack tooltipStack(int slot) {return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;}
    /**
     * True only in a vivarium whose slot 2 holds a hybrid.
     */
    public boolean tooltipHasHybrid() {return isVivarium() && items.get(2).getItem() instanceof HybridAxolotlItem;}
    /**
     * For example, maxProgress 200 and progress 150 give 50; a progress above the maximum gives 0,
     * not a negative.
     */
    public int tooltipRemainingTicks() {return Math.max(0, tooltipMaxProgress() - progress);}

    /**
     * Called by the block's ticker with this entity; the steps run in a fixed order so each later
     * step sees the earlier ones' results.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, MachineBlockEntity be) {
        // Runs first so a bucket or bottle inserted this tick already counts for this tick's fluid
        // checks.
        be.handleFluidContainers();
        // Gives genes to bare axolotl stacks before any routine reads them through AxolotlData.
        be.initializeAxolotlGenes();
        // Only acts for VivariumBlock states; other kinds return at once.
        be.syncVivariumVisualState();
        switch (be.kind) {
            case HABITAT, ADVANCED_HABITAT, PROFESSIONAL_HABITAT -> be.tickHabitat();
            case MIXER -> be.tickMixer();
            case INCUBATOR -> be.tickIncubator();
            case FORGE -> be.tickForge();
            case CLONING_CHAMBER -> be.tickCloning();
            case RESOURCE_EXTRACTOR -> be.tickExtractor();
        }
        // Runs after tickMixer so the rotation reflects whether work happened this tick.
        if (be.kind == MachineKind.MIXER) be.syncMixerVisualState();
        if (be.isVivarium()) be.tickHabitatFeed();
        // Every 20 server ticks, one second of aging and hybrid countdown is processed.
        be.lifeCounter++;
        if (be.lifeCounter >= 20) {
            be.lifeCounter = 0;
            be.tickVivariumSecond();
        }
        // Marks the entity dirty and sends a client update on every tick, working or not.
        be.setChanged();
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
    }

    /**
     * Sets the block's VIVARIUM_RESULT to the visual state of the species this vivarium is heading
     * toward, or 0 when nothing valid is in it. With a hybrid in slot 2 it first fixes the
     * hybrid's stored roll, then shows the recipe result of its parents. Otherwise two adults in
     * slots 0 and 1 show their explicit recipe's result, or their own species when both are the
     * same. Unavailable species also show 0.
     */
    private void syncVivariumVisualState() {
        if (level == null || !(getBlockState().getBlock() instanceof VivariumBlock)) return;
        int resultState = 0;
        ItemStack hybrid = items.get(2);
        if (hybrid.getItem() instanceof HybridAxolotlItem hybridItem) {
            ensureHybridResult(hybrid, hybridItem);
            AxolotlSpecies result = hybridRecipeResult(hybrid, hybridItem);
            if (result != null && SpeciesAvailability.isAvailable(result)) resultState = result.visualState();
        } else {
            ItemStack first = items.get(0);
            ItemStack second = items.get(1);
            AxolotlSpecies firstSpecies = ModItems.species(first);
            AxolotlSpecies secondSpecies = ModItems.species(second);
            if (ModItems.stage(first) == AxolotlStage.ADULT && ModItems.stage(second) == AxolotlStage.ADULT
                    && firstSpecies != null && secondSpecies != null) {
                AxolotlSpecies result = ModDataReloadListener.breeding(firstSpecies, secondSpecies)
                        .map(BreedingRecipe::result).orElse(firstSpecies == secondSpecies ? firstSpecies : null);
                if (result != null && SpeciesAvailability.isAvailable(result)) resultState = result.visualState();
            }
        }
        BlockState state = getBlockState();
        // Only writes the block when the value changes, avoiding a block update every tick.
        if (state.hasProperty(VivariumBlock.VIVARIUM_RESULT) && state.getValue(VivariumBlock.VIVARIUM_RESULT) != resultState) {
            level.setBlock(worldPosition, state.setValue(VivariumBlock.VIVARIUM_RESULT, resultState), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Parents come from the hybrid's stored data, falling back to the item's own parents. The
     * explicit recipe for the pair wins; only a same-species pair falls back to its self-breeding
     * recipe. Returns null when either parent or any recipe is missing.
     */
    private AxolotlSpecies hybridRecipeResult(ItemStack hybrid, HybridAxolotlItem hybridItem) {
        AxolotlSpecies parentA = HybridData.parentA(hybrid).orElse(hybridItem.parentA());
        AxolotlSpecies parentB = HybridData.parentB(hybrid).orElse(hybridItem.parentB());
        if (parentA == null || parentB == null) return null;
        BreedingRecipe explicit = ModDataReloadListener.breeding(parentA, parentB).orElse(null);
        BreedingRecipe recipe = explicit != null ? explicit : parentA == parentB ? ModDataReloadListener.selfBreeding(parentA) : null;
        return recipe == null ? null : recipe.result();
    }

    /**
     * Returns the hybrid's stored result if present; otherwise rolls one once and writes it onto
     * the stack so later ticks see the same species. Without a recipe the stored result is
     * parentA, and with no parents nothing is stored and null is returned.
     */
    private AxolotlSpecies ensureHybridResult(ItemStack hybrid, HybridAxolotlItem hybridItem) {
        Optional<AxolotlSpecies> stored = HybridData.result(hybrid);
        if (stored.isPresent()) return stored.get();
        AxolotlSpecies parentA = HybridData.parentA(hybrid).orElse(hybridItem.parentA());
        AxolotlSpecies parentB = HybridData.parentB(hybrid).orElse(hybridItem.parentB());
        if (parentA == null || parentB == null) return null;
        boolean sameSpecies = parentA == parentB;
        BreedingRecipe explicit = ModDataReloadListener.breeding(parentA, parentB).orElse(null);
        BreedingRecipe recipe = explicit != null ? explicit : sameSpecies ? ModDataReloadListener.selfBreeding(parentA) : null;
        // A same-species pair whose recipe yields that same species always gets the recipe result,
        // skipping the chance roll.
        boolean guaranteedSelf = sameSpecies && recipe != null && recipe.result() == parentA;
        AxolotlSpecies result = recipe == null ? parentA : rollHybridResult(recipe, parentA, parentB, guaranteedSelf);
        HybridData.setResult(hybrid, result);
        setChanged();
        return result;
    }

    /**
     * Drives vivarium breeding. While slot 2 holds a hybrid, progress only mirrors its incubation
     * countdown and no new breeding starts. Otherwise two opposite-sex, fertile adults with a
     * matching recipe fill progress and then place a hybrid carrying genes, incubation time and a
     * pre-rolled result into slot 2.
     */
    private void tickHabitat() {
        ItemStack hybridStack = items.get(2);
        if (hybridStack.getItem() instanceof HybridAxolotlItem) {
            int remainingSeconds = HybridData.seconds(hybridStack);
            int totalSeconds = Math.max(1, HybridData.totalSeconds(hybridStack));
            maxProgress = totalSeconds * 20;
            int completedSeconds = Math.max(0, totalSeconds - remainingSeconds);
            // For example, total 60 s with 45 remaining gives 15 completed, so progress is 300
            // plus the ticks of the current second (0 to 19), capped at maxProgress 1200.
            progress = Math.min(maxProgress, completedSeconds * 20 + Math.max(0, Math.min(19, lifeCounter)));
            return;
        }
        ItemStack a = items.get(0);
        ItemStack b = items.get(1);
        AxolotlSpecies speciesA = ModItems.species(a);
        AxolotlSpecies speciesB = ModItems.species(b);

        if (speciesA == null || speciesB == null || ModItems.stage(a) != AxolotlStage.ADULT || ModItems.stage(b) != AxolotlStage.ADULT) {
            reset();
            return;
        }
        AxolotlGenes ga = AxolotlData.getOrCreate(a);
        AxolotlGenes gb = AxolotlData.getOrCreate(b);
        // Breeding needs both parents non-sterile, of different sex per male(), and each with at
        // least one offspring left.
        if (ga.sterile() || gb.sterile() || ga.male() == gb.male() || ga.remainingOffspring() <= 0 || gb.remainingOffspring() <= 0) {
            reset();
            return;
        }
        boolean sameSpecies = speciesA == speciesB;
        BreedingRecipe explicit = ModDataReloadListener.breeding(speciesA, speciesB).orElse(null);
        BreedingRecipe recipe = explicit != null ? explicit : sameSpecies ? ModDataReloadListener.selfBreeding(speciesA) : null;
        if (recipe == null) {
            reset();
            return;
        }
        String requiredFluid = breedingFluid(recipe, speciesA, speciesB);
        // Every gate must hold: the machine tier meets the recipe's minimum, the result species is
        // available, the block below satisfies requiredBlock, and the needed fluid has at least
        // 250 units.
        if (kind.tier() < recipe.minimumTier() || !SpeciesAvailability.isAvailable(recipe.result())
                || !requiredBlock(recipe.requiredBlock()) || !hasHabitatFluid(requiredFluid)) {
            reset();
            return;
        }
        // Config ticks are divided by the speed multiplier with a floor of 20; for example 1200
        // ticks and a multiplier of 3 give 400.
        maxProgress = Math.max(20, VeldetoConfig.breedingTicks(recipe.duration()) / speedMultiplier());
        progress++;
        if (progress < maxProgress) return;
        // Gene code takes a java.util.Random, so a new one is seeded from the level's random
        // source.
        Random geneRandom = new Random(level.random.nextLong());
        // Same-species pairs use the improved inheritance; cross-species pairs use the normal one,
        // with a flag for whether a gene stabilization module is installed.
        AxolotlGenes inherited = sameSpecies
                ? AxolotlGenes.inheritImprovedSameSpecies(ga, gb, geneRandom)
                : AxolotlGenes.inherit(ga, gb, geneRandom, hasModule(ModItems.GENE_STABILIZATION_MODULE.get()));
        int hybridLife = inherited.lifespan();
        int incubationSeconds = VeldetoConfig.incubationSeconds(hybridLife);
        // Rebuilds the inherited genes with the inherited lifespan passed in both life positions,
        // keeping every other field.
        AxolotlGenes hybridGenes = new AxolotlGenes(inherited.id(), inherited.male(), hybridLife, hybridLife, inherited.speed(), inherited.fertility(), inherited.maxOffspring(), inherited.remainingOffspring(), inherited.sterile(), inherited.partner(), inherited.parentA(), inherited.parentB());
        boolean guaranteedSelf = sameSpecies && recipe.result() == speciesA;
        // The result is rolled now and stored on the hybrid, so finishing the incubation does not
        // roll again.
        AxolotlSpecies plannedResult = rollHybridResult(recipe, speciesA, speciesB, guaranteedSelf);
        ItemStack hybrid = ModItems.hybrid(speciesA, speciesB);
        List<AxolotlSpecies> possibleResults = possibleHybridResults(recipe, speciesA, speciesB, guaranteedSelf);
        HybridData.set(hybrid, hybridGenes, incubationSeconds, plannedResult, possibleResults, speciesA, speciesB);
        items.set(2, hybrid);
        ga.consumeOffspring();
        gb.consumeOffspring();
        // Gene changes are written back to both parent stacks so their offspring counts drop by
        // one.
        AxolotlData.set(a, ga);
        AxolotlData.set(b, gb);
        consumeHabitatFluid(requiredFluid, 250);
        progress = 0;
        // The countdown now comes from the hybrid in slot 2; from the next tick the first branch
        // of this method takes over.
        maxProgress = incubationSeconds * 20;
    }

    /**
     * Called when a hybrid's countdown ends: turns it into one roe of the stored (or freshly
     * rolled) result species carrying the hybrid's genes, placed in slots 3 to 7. It also adds 0
     * to 4 axolotl skins. A hybrid whose parents or recipe can no longer be found is discarded.
     */
    private void finishHybrid(ItemStack hybridStack, HybridAxolotlItem hybridItem) {
        AxolotlSpecies parentA = HybridData.parentA(hybridStack).orElse(hybridItem.parentA());
        AxolotlSpecies parentB = HybridData.parentB(hybridStack).orElse(hybridItem.parentB());
        if (parentA == null || parentB == null) {
            items.set(2, ItemStack.EMPTY);
            reset();
            return;
        }
        boolean sameSpecies = parentA == parentB;
        BreedingRecipe explicit = ModDataReloadListener.breeding(parentA, parentB).orElse(null);
        BreedingRecipe recipe = explicit != null ? explicit : sameSpecies ? ModDataReloadListener.selfBreeding(parentA) : null;
        if (recipe == null) {
            items.set(2, ItemStack.EMPTY);
            reset();
            return;
        }
        boolean guaranteedSelf = sameSpecies && recipe.result() == parentA;
        AxolotlSpecies result = HybridData.result(hybridStack).orElseGet(() -> rollHybridResult(recipe, parentA, parentB, guaranteedSelf));
        ItemStack roe = ModItems.stack(result, AxolotlStage.ROE);
        AxolotlGenes genes = HybridData.genes(hybridStack).orElse(null);
        if (genes != null) AxolotlData.set(roe, genes);
        // Only the roe is checked for room; if it does not fit, the hybrid stays and this is tried
        // again the next second, since its seconds remain at 1 or below.
        if (!canDistributeAll(List.of(roe), 3, 7)) return;
        distribute(roe, 3, 7);
        int skins = level.random.nextInt(5);
        // nextInt(5) gives 0 to 4 skins; they go into whatever room distribute finds.
        if (skins > 0) distribute(new ItemStack(ModItems.AXOLOTL_SKIN.get(), skins), 3, 7);
        items.set(2, ItemStack.EMPTY);
        reset();
    }

    /**
     * Lists the species a hybrid may become, in order and without repeats: A+B with result C gives
     * [C, A, B], A+A with result C gives [C, A]. A guaranteed self result gives only that species.
     */
    private List<AxolotlSpecies> possibleHybridResults(BreedingRecipe recipe, AxolotlSpecies parentA, AxolotlSpecies parentB, boolean guaranteedSelf) {
        if (guaranteedSelf) return List.of(recipe.result());
        LinkedHashSet<AxolotlSpecies> results = new LinkedHashSet<>();
        results.add(recipe.result());
        results.add(parentA);
        results.add(parentB);
        return List.copyOf(results);
    }

    private AxolotlSpecies rollHybridResult(BreedingRecipe recipe, AxolotlSpecies parentA, AxolotlSpecies parentB, boolean guaranteedSelf) {
        // Chance is the base chance plus each luck module's configured bonus, capped at 0.95; for
        // example base 0.5 with two modules at 0.1 gives 0.7. A guaranteed self result uses 1.0.
        float chance = guaranteedSelf ? 1.0F : Math.min(0.95F, baseBreedingChance(recipe) + countHabitatModule(ModItems.LUCK_MODULE.get()) * VeldetoConfig.LUCK_MODULE_CHANCE_BONUS.get().floatValue());
        // On a miss the result falls back to either parent with equal odds.
        return level.random.nextFloat() < chance ? recipe.result() : (level.random.nextBoolean() ? parentA : parentB);
    }

    /**
     * Recipe chance times the configured multiplier, clamped to 0..1; for example 0.8 times 1.5
     * gives 1.0.
     */
    private static float baseBreedingChance(BreedingRecipe recipe) {
        return Math.max(0.0F, Math.min(1.0F, recipe.chance() * VeldetoConfig.BREEDING_CHANCE_MULTIPLIER.get().floatValue()));
    }

    /**
     * Keeps the mixer block's fluid level and rotation in step with the machine. The level is
     * tank1 rounded up to whole thousands and capped at 8, so 2500 gives 3, 1 gives 1 and 0 gives
     * 0. Rotation steps through 0 to 3 while progress is above 0.
     */
    private void syncMixerVisualState() {
        if (level == null) return;
        BlockState state = getBlockState();
        if (!state.hasProperty(MixerBlock.MIXER_ROTATION) || !state.hasProperty(MixerBlock.MIXER_FLUID_LEVEL)) return;
        int fluidLevel = Math.max(0, Math.min(8, (tank1 + 999) / 1000));
        int rotation = state.getValue(MixerBlock.MIXER_ROTATION);
        if (progress > 0) rotation = (rotation + 1) & 3;
        BlockState updated = state.setValue(MixerBlock.MIXER_FLUID_LEVEL, fluidLevel).setValue(MixerBlock.MIXER_ROTATION, rotation);
        // setValue returns the existing state when nothing changes, so the identity check skips
        // needless block writes.
        if (updated != state) level.setBlock(worldPosition, updated, Block.UPDATE_CLIENTS);
    }

    /**
     * Recolors a pink adult axolotl in slot 2 using the dye in slot 1 and water in tank1. The
     * first mixing recipe whose dye id string equals the dye's registry id is used, and recipes
     * that yield PINK are ignored.
     */
    private void tickMixer() {
        ItemStack dye = items.get(1);
        ItemStack axo = items.get(2);
        if (!(dye.getItem() instanceof DyeItem) || ModItems.stage(axo) != AxolotlStage.ADULT || ModItems.species(axo) != AxolotlSpecies.PINK || !fluid1.equals("water")) {
            reset(); return;
        }
        ResourceLocation dyeId = BuiltInRegistries.ITEM.getKey(dye.getItem());
        ModDataReloadListener.MixingRecipe recipe = ModDataReloadListener.mixing().stream().filter(candidate -> dyeId.toString().equals(candidate.dye())).findFirst().orElse(null);
        if (recipe == null || recipe.result() == AxolotlSpecies.PINK) {
            reset(); return;
        }
        AxolotlSpecies target = recipe.result();
        if (dye.getCount() < recipe.dyeCount() || tank1 < recipe.fluidAmount() || !SpeciesAvailability.isAvailable(target)) {
            reset(); return;
        }
        maxProgress = VeldetoConfig.machineTicks(recipe.duration());
        // transmuteCopy turns one input axolotl into the target species while keeping the input
        // stack's other data.
        ItemStack out = axo.transmuteCopy(ModItems.item(target, AxolotlStage.ADULT), 1);
        // A full or mismatched output slot 3 pauses work without resetting, so progress resumes
        // once slot 3 is cleared.
        if (!canOutput(3, out)) return;
        progress++;
        if (progress < maxProgress) return;
        progress = 0;
        // Dye, axolotl and water are taken only on completion, so an interrupted run consumes
        // nothing.
        dye.shrink(recipe.dyeCount()); axo.shrink(1); tank1 -= recipe.fluidAmount();
        if (tank1 == 0) fluid1 = "none";
        mergeOutput(3, out);
    }

    /**
     * Grows roe in slot 0 into a baby placed in slot 1, or a baby in slot 1 into an adult in slot
     * 2. Roe takes priority whenever its fluid requirement is met. Both stages need tank1 to hold
     * the species' habitat fluid and share one progress counter; when neither qualifies, progress
     * drops to 0.
     */
    private void tickIncubator() {
        ItemStack roe = items.get(0), baby = items.get(1);
        AxolotlSpecies roeSpecies = ModItems.species(roe);
        AxolotlSpecies babySpecies = ModItems.species(baby);
        if (roeSpecies != null && ModItems.stage(roe) == AxolotlStage.ROE && requiredIncubatorFluid(roeSpecies, roeSpecies.roeFluidAmount())) {
            ItemStack out = roe.transmuteCopy(ModItems.item(roeSpecies, AxolotlStage.BABY), 1);
            maxProgress = VeldetoConfig.machineTicks(roeSpecies.roeToBabyTicks());
            // Hatched babies merge into slot 1, the baby input slot, so they are ready for the
            // next stage.
            if (canOutput(1, out)) {
                progress++;
                if (progress >= maxProgress) {
                    progress = 0; roe.shrink(1); consumeFluidFor(roeSpecies, roeSpecies.roeFluidAmount()); mergeOutput(1, out);
                }
            }
        } else if (babySpecies != null && ModItems.stage(baby) == AxolotlStage.BABY && requiredIncubatorFluid(babySpecies, babySpecies.babyFluidAmount())) {
            ItemStack out = baby.transmuteCopy(ModItems.item(babySpecies, AxolotlStage.ADULT), 1);
            maxProgress = VeldetoConfig.machineTicks(babySpecies.babyToAdultTicks());
            if (canOutput(2, out)) {
                progress++;
                if (progress >= maxProgress) {
                    progress = 0; baby.shrink(1); consumeFluidFor(babySpecies, babySpecies.babyFluidAmount()); mergeOutput(2, out);
                }
            }
        } else progress = 0;
    }

    /**
     * Crafts from the eleven grid slots using water in tank1 and lava in tank2, placing one result
     * in slot 18. Any failed check, including a blocked output, resets progress. Each run uses
     * machineTicks(200).
     */
    private void tickForge() {
        ForgeMatch match = findForge();
        ForgeRecipeDefinition recipe = match == null ? null : match.recipe();
        if (recipe == null || !fluid1.equals("water") || !fluid2.equals("lava") || tank1 < recipe.waterAmount() || tank2 < recipe.lavaAmount() || !canOutput(18, new ItemStack(recipe.result()))) { reset(); return; }
        maxProgress = VeldetoConfig.machineTicks(200);
        progress++;
        if (progress < maxProgress) return;
        progress = 0;
        // localSlots are indexes into FORGE_GRID, so local slot 7 means container slot 10; one
        // item is taken from each matched slot.
        for (int localSlot : match.localSlots()) items.get(FORGE_GRID[localSlot]).shrink(1);
        tank1 -= recipe.waterAmount(); tank2 -= recipe.lavaAmount();
        if (tank1 == 0) fluid1 = "none"; if (tank2 == 0) fluid2 = "none";
        mergeOutput(18, new ItemStack(recipe.result()));
    }

    /**
     * Makes feet from adult axolotls in slots 0 to 3, all of which must be the same species,
     * without using the axolotls up. count is the number of occupied slots, not the items in them.
     * Speed modules in slots 4 to 6 each remove 100 base ticks, with a floor of 60; for example
     * footDuration 400 with two modules gives machineTicks(200).
     */
    private void tickCloning() {
        AxolotlSpecies species = null; int count = 0;
        for (int i = 0; i < 4; i++) {
            ItemStack stack = items.get(i); if (stack.isEmpty()) continue;
            AxolotlSpecies current = ModItems.species(stack);
            if (current == null || ModItems.stage(stack) != AxolotlStage.ADULT || (species != null && species != current)) { reset(); return; }
            species = current; count++;
        }
        if (species == null) { reset(); return; }
        FootRecipe r = ModDataReloadListener.foot(species).orElse(null);
        if (r == null) { reset(); return; }
        ItemStack result = ModItems.footStack(species, count);
        // A blocked output slot 7 pauses progress instead of resetting it.
        if (!canOutput(7, result)) return;
        int mods = countItem(ModItems.SPEED_MODULE.get(), 4, 6);
        maxProgress = Math.max(60, VeldetoConfig.machineTicks(r.footDuration() - mods * 100));
        progress++;
        if (progress < maxProgress) return;
        progress = 0; mergeOutput(7, result);
    }

    /**
     * Turns one foot from slot 3 into a resource placed in slots 4 to 7. Speed modules in slots 0
     * to 2 each remove 30 base ticks, with a floor of 10. At completion, count and success are
     * rolled. A failed roll still uses the foot, and a result that does not fit is held as pending
     * with progress pinned at maxProgress until room appears.
     */
    private void tickExtractor() {
        ItemStack foot = items.get(3);
        AxolotlSpecies species = speciesFromFoot(foot);
        if (species == null) { clearExtractorPending(); reset(); return; }
        FootRecipe r = ModDataReloadListener.foot(species).orElse(null);
        if (r == null || !SpeciesAvailability.isAvailable(species) || !resourceAvailable(r)) { clearExtractorPending(); reset(); return; }
        // A different foot species discards the pending result so it is never paid out for the
        // wrong foot.
        if (!pendingExtractorSpecies.isEmpty() && !pendingExtractorSpecies.equals(species.id())) clearExtractorPending();
        if (!pendingExtractorResult.isEmpty()) {
            // While still blocked, progress stays full and no new roll is made.
            if (!canDistribute(pendingExtractorResult, 4, 7)) {
                progress = maxProgress;
                return;
            }
            // The foot is used only when its held result is actually placed.
            foot.shrink(1);
            ItemStack result = pendingExtractorResult.copy();
            clearExtractorPending();
            progress = 0;
            distribute(result, 4, 7);
            return;
        }
        int mods = countItem(ModItems.SPEED_MODULE.get(), 0, 2);
        maxProgress = Math.max(10, VeldetoConfig.machineTicks(r.extractDuration() - mods * 30));
        progress++;
        if (progress < maxProgress) return;
        Item resultItem = resolveResult(r);
        // Count is inclusive of both ends, for example min 1 and max 3 gives 1, 2 or 3.
        int count = level.random.nextIntBetweenInclusive(r.minCount(), r.maxCount());
        boolean success = level.random.nextFloat() < r.chance();
        ItemStack result = success && resultItem != Items.AIR ? new ItemStack(resultItem, count) : ItemStack.EMPTY;
        if (result.isEmpty()) {
            progress = 0;
            foot.shrink(1);
            return;
        }
        if (!canDistribute(result, 4, 7)) {
            pendingExtractorResult = result.copy();
            pendingExtractorSpecies = species.id();
            progress = maxProgress;
            return;
        }
        progress = 0;
        foot.shrink(1);
        distribute(result, 4, 7);
    }

    private void clearExtractorPending() {
        pendingExtractorResult = ItemStack.EMPTY;
        pendingExtractorSpecies = "";
    }

    private boolean isVivarium() {return kind == MachineKind.HABITAT || kind == MachineKind.ADVANCED_HABITAT || kind == MachineKind.PROFESSIONAL_HABITAT;}

    /**
     * Every 100 ticks (5 seconds) while slot 8 holds fish and a vivarium has an adult or a hybrid,
     * one piece is eaten. Regular fish heals adults by 4 and adds 4 seconds to the hybrid; a
     * pufferfish piece damages adults by 4 and removes 4 seconds, not going below 0. Losing either
     * condition resets the wait.
     */
    private void tickHabitatFeed() {
        ItemStack hybrid = items.get(2);
        boolean hasAdult = hasAdultInHabitatSlot(0) || hasAdultInHabitatSlot(1);
        boolean hasHybrid = hybrid.getItem() instanceof HybridAxolotlItem;
        ItemStack feed = items.get(8);
        if ((!hasAdult && !hasHybrid) || !ModItems.isFishPiece(feed)) { fishTimer = 0; return; }
        fishTimer++;
        if (fishTimer < 100) return;
        fishTimer = 0;
        boolean pufferfish = feed.is(ModItems.PUFFERFISH_PIECE.get());
        feed.shrink(1);
        changeHabitatSlotLife(0, pufferfish ? -4 : 4);
        changeHabitatSlotLife(1, pufferfish ? -4 : 4);
        if (hasHybrid) {
            if (pufferfish) HybridData.setSeconds(hybrid, Math.max(0, HybridData.seconds(hybrid) - 4));
            else HybridData.addSeconds(hybrid, 4);
        }
        setChanged();
    }

    private boolean hasAdultInHabitatSlot(int slot) {return ModItems.stage(items.get(slot)) == AxolotlStage.ADULT;}

    /**
     * Heals for a non-negative amount and damages otherwise; an adult whose remaining life reaches
     * 0 or below is removed from its slot.
     */
    private void changeHabitatSlotLife(int slot, int amount) {
        ItemStack stack = items.get(slot);
        if (ModItems.stage(stack) != AxolotlStage.ADULT) return;
        AxolotlGenes genes = AxolotlData.getOrCreate(stack);
        if (amount >= 0) genes.heal(amount); else genes.damage(-amount);
        if (genes.remainingLife() <= 0) items.set(slot, ItemStack.EMPTY);
        else AxolotlData.set(stack, genes);
    }

    /**
     * Runs once per 20 ticks. Adults in slots 0 and 1 age every configured interval, at least
     * every second. The hybrid's seconds count down, and finishHybrid runs once it reaches 1 or
     * less; a hybrid at 3 finishes on the third call (3 to 2, 2 to 1, then finish).
     */
    private void tickVivariumSecond() {
        if (!isVivarium()) return;
        int lossInterval = Math.max(1, VeldetoConfig.ADULT_LIFETIME_LOSS_INTERVAL_SECONDS.get());
        adultAgeCounter++;
        if (adultAgeCounter >= lossInterval) {
            adultAgeCounter = 0;
            ageHabitatAdult(0); ageHabitatAdult(1);
        }
        ItemStack hybridStack = items.get(2);
        if (hybridStack.getItem() instanceof HybridAxolotlItem hybridItem) {
            int seconds = HybridData.seconds(hybridStack);
            if (seconds > 1) HybridData.setSeconds(hybridStack, seconds - 1);
            else finishHybrid(hybridStack, hybridItem);
        }
    }

    /**
     * Aging takes the number of life modules installed and a seeded Random; an adult whose life
     * runs out is removed.
     */
    private void ageHabitatAdult(int slot) {
        ItemStack stack = items.get(slot); if (ModItems.stage(stack) != AxolotlStage.ADULT) return;
        AxolotlGenes genes = AxolotlData.getOrCreate(stack);
        genes.ageOneSecond(countHabitatModule(ModItems.LIFE_MODULE.get()), new Random(level.random.nextLong()));
        if (genes.remainingLife() <= 0) items.set(slot, ItemStack.EMPTY); else AxolotlData.set(stack, genes);
    }

    private void initializeAxolotlGenes() {
        // Only axolotl stacks without genes get them, so existing genes are never regenerated.
        for (ItemStack stack : items) if (!stack.isEmpty() && ModItems.isAxolotl(stack) && !AxolotlData.hasGenes(stack)) AxolotlData.getOrCreate(stack);
    }

    /**
     * Checks the block under the machine against a recipe requirement; null means no requirement.
     * The special water and lava forms check the fluid below, and honey accepts a honey block or
     * honeycomb block. "optional_tag:#" passes when the tag has no blocks at all, "#name" needs
     * the tag, and a plain id needs that block. An unregistered id fails.
     */
    private boolean requiredBlock(String requirement) {
        if (requirement == null) return true;
        BlockPos below = worldPosition.below();
        BlockState state = level.getBlockState(below);
        if (requirement.equals("special:water")) return !level.getFluidState(below).isEmpty() && level.getFluidState(below).is(Fluids.WATER);
        if (requirement.equals("special:lava")) return !level.getFluidState(below).isEmpty() && level.getFluidState(below).is(Fluids.LAVA);
        if (requirement.equals("special:honey")) return state.is(Blocks.HONEY_BLOCK) || state.is(Blocks.HONEYCOMB_BLOCK);
        if (requirement.startsWith("optional_tag:#")) {
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, ResourceLocation.parse(requirement.substring("optional_tag:#".length())));
            boolean exists = BuiltInRegistries.BLOCK.getTagOrEmpty(tag).iterator().hasNext();
            return !exists || state.is(tag);
        }
        if (requirement.startsWith("#")) {
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, ResourceLocation.parse(requirement.substring(1)));
            return state.is(tag);
        }
        return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(requirement)).map(state::is).orElse(false);
    }

    /**
     * Honey takes precedence over lava, and lava over water, checking the result and both parents;
     * for example a lava parent with a honey result needs honey.
     */
    private static String breedingFluid(BreedingRecipe recipe, AxolotlSpecies parentA, AxolotlSpecies parentB) {
        if (recipe.result().habitat().equals("honey") || parentA.habitat().equals("honey") || parentB.habitat().equals("honey")) return "honey";
        if (recipe.result().habitat().equals("lava") || parentA.habitat().equals("lava") || parentB.habitat().equals("lava")) return "lava";
        return "water";
    }

    /**
     * Needs 250 units; tank2 only counts in the professional habitat, the one habitat kind with
     * two tanks.
     */
    private boolean hasHabitatFluid(String need) {
        return (fluid1.equals(need) && tank1 >= 250)
                || (kind == MachineKind.PROFESSIONAL_HABITAT && fluid2.equals(need) && tank2 >= 250);
    }

    /**
     * Draws from tank1 when it holds the fluid and enough of it, otherwise from tank2; does
     * nothing if neither has enough.
     */
    private void consumeHabitatFluid(String need, int amount) {
        if (fluid1.equals(need) && tank1 >= amount) {
            tank1 -= amount;
            if (tank1 == 0) fluid1 = "none";
        } else if (fluid2.equals(need) && tank2 >= amount) {
            tank2 -= amount;
            if (tank2 == 0) fluid2 = "none";
        }
    }

    /**
     * Incubator fluid must match the species' habitat in tank1, and at least 1 unit is required
     * even when the amount is 0.
     */
    private boolean requiredIncubatorFluid(AxolotlSpecies s, int amount) {return fluid1.equals(s.habitat()) && tank1 >= Math.max(1, amount);}
    private void consumeFluidFor(AxolotlSpecies s, int amount) {tank1 = Math.max(0, tank1 - amount); if (tank1 == 0) fluid1 = "none";}

    private void consumeFluid(int amount) {
        if (tank1 >= amount) { tank1 -= amount; if (tank1 == 0) fluid1 = "none"; }
        else if (tank2 >= amount) { tank2 -= amount; if (tank2 == 0) fluid2 = "none"; }
    }
    /**
     * For example two speed modules with a configured bonus of 1 give a multiplier of 3; a
     * negative bonus counts as 0.
     */
    private int speedMultiplier() {return 1 + countHabitatModule(ModItems.SPEED_MODULE.get()) * Math.max(0, VeldetoConfig.SPEED_MODULE_BONUS.get());}
    private boolean hasModule(Item item) {return countHabitatModule(item) > 0;}
    /**
     * Advanced habitats check slot 10 only, professional ones slots 10 to 12, and every other kind
     * counts 0.
     */
    private int countHabitatModule(Item item) {int start = kind == MachineKind.ADVANCED_HABITAT ? 10 : kind == MachineKind.PROFESSIONAL_HABITAT ? 10 : -1; int end = kind == MachineKind.ADVANCED_HABITAT ? 10 : kind == MachineKind.PROFESSIONAL_HABITAT ? 12 : -1; return start < 0 ? 0 : countItem(item, start, end);}
    /**
     * Both ends are inclusive, and slots are counted, not items: a stack of 3 modules in one slot
     * counts as 1.
     */
    private int countItem(Item item, int start, int end) {int n = 0; for (int i = start; i <= end; i++) if (items.get(i).is(item)) n++; return n;}
    private AxolotlSpecies speciesFromFoot(ItemStack s) {return AxolotlSpecies.fromFoot(s).orElse(null);}
    /**
     * AIR from SpeciesAvailability means the foot recipe's resource cannot be resolved.
     */
    private boolean resourceAvailable(FootRecipe r) {return SpeciesAvailability.resolveResult(r) != Items.AIR;}
    private Item resolveResult(FootRecipe r) {return SpeciesAvailability.resolveResult(r);}
    /**
     * Back to the idle defaults also used when loading saves without these keys.
     */
    private void reset() {progress = 0; maxProgress = 200;}

    /**
     * Empties fluid containers into the tanks. The forge uses slot 0, with water going to tank1
     * and lava to tank2. Other kinds use slot 9 (habitats), 0 (mixer) or 3 (incubator); any other
     * kind has no container slot. Lava is taken only by habitats and the incubator, and only the
     * professional habitat stores it in tank2. Honey and experience bottles, refused by the mixer,
     * always go to tank1.
     */
    private void handleFluidContainers() {
        if (kind == MachineKind.FORGE) {
            migrateLegacyForgeFluidSlot();
            ItemStack forgeContainer = items.get(0);
            if (forgeContainer.is(Items.WATER_BUCKET)) acceptFluid(0, "water", TANK_CAPACITY, false);
            else if (forgeContainer.is(Items.LAVA_BUCKET)) acceptFluid(0, "lava", TANK_CAPACITY, true);
            return;
        }
        int slot = switch (kind) {case HABITAT, ADVANCED_HABITAT, PROFESSIONAL_HABITAT -> 9; case MIXER -> 0; case INCUBATOR -> 3; default -> -1;};
        if (slot < 0) return;
        ItemStack s = items.get(slot);
        if (s.is(Items.WATER_BUCKET)) acceptFluid(slot, "water", TANK_CAPACITY, false);
        else if (s.is(Items.LAVA_BUCKET) && (kind == MachineKind.HABITAT || kind == MachineKind.ADVANCED_HABITAT || kind == MachineKind.PROFESSIONAL_HABITAT || kind == MachineKind.INCUBATOR))
            acceptFluid(slot, "lava", TANK_CAPACITY, kind == MachineKind.PROFESSIONAL_HABITAT);
        else if (kind != MachineKind.MIXER && s.is(Items.HONEY_BOTTLE)) acceptBottle(slot, "honey");
        else if (kind != MachineKind.MIXER && s.is(Items.EXPERIENCE_BOTTLE)) acceptBottle(slot, "experience");
    }

    /**
     * Moves an item from forge slot 1 into empty slot 0, where handleFluidContainers looks for
     * buckets. It runs every tick and after each load.
     */
    private void migrateLegacyForgeFluidSlot() {
        if (kind == MachineKind.FORGE && items.get(0).isEmpty() && !items.get(1).isEmpty()) {
            items.set(0, items.get(1));
            items.set(1, ItemStack.EMPTY);
        }
    }

    /**
     * Accepts one bucket only if the slot still holds the matching bucket, the tank has room for
     * 1000 more, and the tank is empty or already holds this fluid; for example 7500 stored is
     * refused, since 8500 exceeds the cap. The slot then holds an empty bucket.
     */
    private void acceptFluid(int slot, String type, int cap, boolean second) {
        int levelNow = second ? tank2 : tank1; String current = second ? fluid2 : fluid1;
        if (items.get(slot).is(type.equals("water") ? Items.WATER_BUCKET : Items.LAVA_BUCKET) && levelNow + 1000 <= cap && (current.equals("none") || current.equals(type))) {
            if (second) { fluid2 = type; tank2 += 1000; } else { fluid1 = type; tank1 += 1000; }
            items.set(slot, new ItemStack(Items.BUCKET));
        }
    }

    private void acceptBottle(int slot, String type) {
        // Adds 250 per bottle; with several bottles one is removed, and a single bottle is
        // replaced by a glass bottle.
        if (tank1 + 250 <= TANK_CAPACITY && (fluid1.equals("none") || fluid1.equals(type))) {
            fluid1 = type; tank1 += 250; if (items.get(slot).getCount() > 1) items.get(slot).shrink(1); else items.set(slot, new ItemStack(Items.GLASS_BOTTLE));
        }
    }

    /**
     * A result fits if the slot is empty, or holds the same item and components with room under
     * that item's own stack limit. mergeOutput relies on this check having passed.
     */
    private boolean canOutput(int slot, ItemStack result) {ItemStack e = items.get(slot); return e.isEmpty() || (ItemStack.isSameItemSameComponents(e, result) && e.getCount() + result.getCount() <= e.getMaxStackSize());}
    private void mergeOutput(int slot, ItemStack result) {if (items.get(slot).isEmpty()) items.set(slot, result.copy()); else items.get(slot).grow(result.getCount());}
    private boolean hasEmptyOutput(int start, int end) {for (int i = start; i <= end; i++) if (items.get(i).isEmpty()) return true; return false;}

    /**
     * Totals free room across the inclusive range: an empty slot counts as a full stack and a
     * matching stack as its missing count. Two empty slots and one matching stack of 60 out of 64
     * give 132.
     */
    private boolean canDistribute(ItemStack stack, int start, int end) {
        int room = 0;
        for (int i = start; i <= end; i++) {
            ItemStack e = items.get(i);
            if (e.isEmpty()) room += stack.getMaxStackSize();
            else if (ItemStack.isSameItemSameComponents(e, stack)) room += e.getMaxStackSize() - e.getCount();
        }
        return room >= stack.getCount();
    }

    /**
     * Places copies of the stacks in turn on copies of the slots, filling matching stacks first
     * and then empty slots as distribute does, so an earlier stack's placement uses up room a
     * later one cannot take. The real slots are not touched.
     */
    private boolean canDistributeAll(List<ItemStack> stacks, int start, int end) {
        List<ItemStack> simulated = new ArrayList<>();
        for (int i = start; i <= end; i++) simulated.add(items.get(i).copy());
        for (ItemStack source : stacks) {
            ItemStack stack = source.copy();
            for (ItemStack e : simulated) {
                if (stack.isEmpty() || e.isEmpty() || !ItemStack.isSameItemSameComponents(e, stack)) continue;
                int m = Math.min(stack.getCount(), e.getMaxStackSize() - e.getCount());
                e.grow(m); stack.shrink(m);
            }
            for (int i = 0; i < simulated.size() && !stack.isEmpty(); i++) {
                if (!simulated.get(i).isEmpty()) continue;
                int m = Math.min(stack.getCount(), stack.getMaxStackSize());
                simulated.set(i, stack.copyWithCount(m));
                stack.shrink(m);
            }
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    /**
     * Tops up matching stacks before filling empty slots and shrinks the given stack as it goes;
     * anything that does not fit is left in the argument.
     */
    private void distribute(ItemStack stack, int start, int end) {
        for (int i = start; i <= end && !stack.isEmpty(); i++) {
            ItemStack e = items.get(i);
            if (e.isEmpty() || !ItemStack.isSameItemSameComponents(e, stack)) continue;
            int m = Math.min(stack.getCount(), e.getMaxStackSize() - e.getCount());
            e.grow(m); stack.shrink(m);
        }
        for (int i = start; i <= end && !stack.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) continue;
            int m = Math.min(stack.getCount(), stack.getMaxStackSize());
            ItemStack part = stack.copyWithCount(m);
            items.set(i, part);
            stack.shrink(m);
        }
    }

    private boolean isForgeGridSlot(int slot) {
        if (kind != MachineKind.FORGE) return false;
        for (int forgeSlot : FORGE_GRID) if (forgeSlot == slot) return true;
        return false;
    }

    /**
     * Reads the eleven grid slots in FORGE_GRID order and returns the first recipe from
     * ForgeRecipeDefinition.all() whose findMatchedSlots is non-null, with its indexes into that
     * grid list. Returns null when none match.
     */
    private ForgeMatch findForge() {
        List<ItemStack> grid = new ArrayList<>(FORGE_GRID.length);
        for (int slot : FORGE_GRID) grid.add(items.get(slot));
        for (ForgeRecipeDefinition recipe : ForgeRecipeDefinition.all()) {
            int[] matched = recipe.findMatchedSlots(grid);
            if (matched != null) return new ForgeMatch(recipe, matched);
        }
        return null;
    }

    @Nullable
    public IFluidHandler fluidHandler(@Nullable Direction side) {
        return fluidTankCount() == 0 ? null : externalFluidHandler;
    }

    /**
     * Number of tanks visible to pipes; kinds that fall to the default have none.
     */
    private int fluidTankCount() {
        return switch (kind) {
            case HABITAT, ADVANCED_HABITAT, MIXER, INCUBATOR -> 1;
            case PROFESSIONAL_HABITAT, FORGE -> 2;
            default -> 0;
        };
    }

    private String tankType(int tank) {return tank == 0 ? fluid1 : fluid2;}

    private int tankAmount(int tank) {return tank == 0 ? tank1 : tank2;}

    /**
     * Clamps the amount to 0..TANK_CAPACITY and records "none" whenever the result is 0, keeping
     * type and amount consistent.
     */
    private void setTank(int tank, String type, int amount) {
        int safe = Math.max(0, Math.min(TANK_CAPACITY, amount));
        String safeType = safe == 0 ? "none" : type;
        if (tank == 0) {
            fluid1 = safeType;
            tank1 = safe;
        } else {
            fluid2 = safeType;
            tank2 = safe;
        }
        setChanged();
    }

    /**
     * Only water and lava map to tank types; anything else gives null, which fluidAllowedInTank
     * rejects.
     */
    private static String externalFluidType(FluidStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.getFluid() == Fluids.WATER) return "water";
        if (stack.getFluid() == Fluids.LAVA) return "lava";
        return null;
    }

    private static FluidStack externalFluidStack(String type, int amount) {
        if (amount <= 0) return FluidStack.EMPTY;
        return switch (type) {
            case "water" -> new FluidStack(Fluids.WATER, amount);
            case "lava" -> new FluidStack(Fluids.LAVA, amount);
            default -> FluidStack.EMPTY;
        };
    }

    /**
     * Per-kind rules for pipe-fed fluid: single-tank habitats and the incubator take water or lava
     * in tank 0, the professional habitat takes either in both tanks, and the mixer takes only
     * water. The forge takes water in tank 0 and lava in tank 1.
     */
    private boolean fluidAllowedInTank(int tank, String type) {
        if (type == null || tank < 0 || tank >= fluidTankCount()) return false;
        return switch (kind) {
            case HABITAT, ADVANCED_HABITAT, INCUBATOR -> tank == 0 && (type.equals("water") || type.equals("lava"));
            case PROFESSIONAL_HABITAT -> type.equals("water") || type.equals("lava");
            case MIXER -> tank == 0 && type.equals("water");
            case FORGE -> tank == 0 ? type.equals("water") : type.equals("lava");
            default -> false;
        };
    }

    /**
     * Pipe-facing view of the two tanks: it can fill them but never drains.
     */
    private final class ExternalFluidHandler implements IFluidHandler {
        @Override
        public int getTanks() {return fluidTankCount();}

        @Override
        public FluidStack getFluidInTank(int tank) {
            if (tank < 0 || tank >= getTanks()) return FluidStack.EMPTY;
            return externalFluidStack(tankType(tank), tankAmount(tank));
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank < 0 || tank >= getTanks() ? 0 : TANK_CAPACITY;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return fluidAllowedInTank(tank, externalFluidType(stack));
        }

        /**
         * Prefers a tank already holding this fluid with room left, then an empty tank that
         * accepts it. A partial fill is allowed: offering 1000 water to a tank with 7500 accepts
         * 500. With SIMULATE the amount is reported but nothing changes.
         */
        @Override
        public int fill(FluidStack resource, FluidAction action) {
            String type = externalFluidType(resource);
            if (type == null || resource.getAmount() <= 0) return 0;
            int selected = -1;
            for (int tank = 0; tank < getTanks(); tank++) {
                if (fluidAllowedInTank(tank, type) && tankType(tank).equals(type) && tankAmount(tank) < TANK_CAPACITY) {
                    selected = tank;
                    break;
                }
            }
            if (selected < 0) {
                for (int tank = 0; tank < getTanks(); tank++) {
                    if (fluidAllowedInTank(tank, type) && tankType(tank).equals("none")) {
                        selected = tank;
                        break;
                    }
                }
            }
            if (selected < 0) return 0;
            int accepted = Math.min(resource.getAmount(), TANK_CAPACITY - tankAmount(selected));
            if (accepted > 0 && action.execute()) setTank(selected, type, tankAmount(selected) + accepted);
            return accepted;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    }

    /**
     * Container slots making up the forge's crafting grid, in the order findForge passes them to
     * recipes; slot 9 is not part of it.
     */
    private static final int[] FORGE_GRID = {2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13};

    /**
     * localSlots are positions within FORGE_GRID, not container slot numbers.
     */
    private record ForgeMatch(ForgeRecipeDefinition recipe, int[] localSlots) {}

    public Component getDisplayName() {return Component.translatable(kind.menuKey());}
    @Nullable public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {return new MachineMenu(id, inv, this, data, kind);}
    public int getContainerSize() {return items.size();}
    public boolean isEmpty() {return items.stream().allMatch(ItemStack::isEmpty);}
    public ItemStack getItem(int i) {return items.get(i);}
    public ItemStack removeItem(int i, int n) {ItemStack r = ContainerHelper.removeItem(items, i, n); setChanged(); return r;}
    public ItemStack removeItemNoUpdate(int i) {return ContainerHelper.takeItem(items, i);}
    public void setItem(int i, ItemStack s) {items.set(i, s); setChanged();}
    public boolean stillValid(Player p) {return Container.stillValidBlockEntity(this, p);}
    public void clearContent() {items.clear();}
    /**
     * The forge holds one item per slot; other kinds allow up to 99, further capped by each item's
     * own limit in the overload below.
     */
    public int getMaxStackSize() {return kind == MachineKind.FORGE ? 1 : 99;}
    public int getMaxStackSize(ItemStack stack) {return kind == MachineKind.FORGE ? 1 : Math.min(getMaxStackSize(), stack.getMaxStackSize());}
    /**
     * Slot rules come from MachineMenu, so the GUI and automation follow the same placement
     * checks.
     */
    public boolean canPlaceItem(int slot, ItemStack stack) {return MachineMenu.canPlace(kind, this, slot, stack);}
    public int[] getSlotsForFace(Direction side) {return MachineMenu.automationSlots(kind, side);}
    /**
     * Automated insertion must pass both the normal placement rule and the menu's
     * automation-insert rule for that slot.
     */
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {return canPlaceItem(slot, stack) && MachineMenu.automationInsert(kind, slot);}
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {return MachineMenu.automationExtract(kind, slot);}

    /**
     * The client receives the full saved state, including items, tanks and progress, so tooltips
     * and screens match the server.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) {return saveWithoutMetadata(registries);}
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() {return ClientboundBlockEntityDataPacket.create(this);}

    /**
     * The pending extractor result is written only when present; loadAdditional reads a missing
     * key back as empty.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("progress", progress);
        tag.putInt("max_progress", maxProgress);
        tag.putInt("tank1", tank1);
        tag.putInt("tank2", tank2);
        tag.putInt("fish_timer", fishTimer);
        tag.putString("fluid1", fluid1);
        tag.putString("fluid2", fluid2);
        tag.putString("extractor_species", pendingExtractorSpecies);
        ContainerHelper.saveAllItems(tag, items, registries);
        if (!pendingExtractorResult.isEmpty()) tag.put("extractor_result", pendingExtractorResult.save(registries));
    }

    /**
     * Missing keys fall back to the idle defaults, and tank amounts are capped at TANK_CAPACITY.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        progress = tag.contains("progress", Tag.TAG_ANY_NUMERIC) ? tag.getInt("progress") : 0;
        maxProgress = tag.contains("max_progress", Tag.TAG_ANY_NUMERIC) ? tag.getInt("max_progress") : 200;
        tank1 = Math.min(TANK_CAPACITY, tag.contains("tank1", Tag.TAG_ANY_NUMERIC) ? tag.getInt("tank1") : 0);
        tank2 = Math.min(TANK_CAPACITY, tag.contains("tank2", Tag.TAG_ANY_NUMERIC) ? tag.getInt("tank2") : 0);
        fishTimer = tag.contains("fish_timer", Tag.TAG_ANY_NUMERIC) ? tag.getInt("fish_timer") : 0;
        fluid1 = tag.contains("fluid1", Tag.TAG_STRING) ? tag.getString("fluid1") : "none";
        fluid2 = tag.contains("fluid2", Tag.TAG_STRING) ? tag.getString("fluid2") : "none";
        pendingExtractorSpecies = tag.contains("extractor_species", Tag.TAG_STRING) ? tag.getString("extractor_species") : "";
        ContainerHelper.loadAllItems(tag, items, registries);
        pendingExtractorResult = tag.contains("extractor_result", Tag.TAG_COMPOUND)
                ? ItemStack.parseOptional(registries, tag.getCompound("extractor_result")) : ItemStack.EMPTY;
        // Saved forge slot layouts are adjusted right after loading, before the first tick reads
        // them.
        migrateLegacyForgeFluidSlot();
    }

    /**
     * Codes shared with ContainerData: the five fluid names round-trip through these two maps, and
     * any other name or number becomes 0 or "none".
     */
    private static int fluidId(String f) {return switch (f) {case "water" -> 1; case "lava" -> 2; case "honey" -> 3; case "experience" -> 4; default -> 0;};}
    private static String idFluid(int i) {return switch (i) {case 1 -> "water"; case 2 -> "lava"; case 3 -> "honey"; case 4 -> "experience"; default -> "none";};}
}
