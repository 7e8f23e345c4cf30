/*
 * A single container menu serves every machine kind by building a kind-specific layout of machine
 * slots, then the 36 player-inventory slots, and reading six synchronised integers through small
 * accessors. Slot filters decide what a player may place. Shift-clicks move items from machine
 * slots into the player inventory, or from the player inventory into the first machine slot that
 * accepts them. Static helpers apply placement and automation rules straight to a Container, so
 * the same decisions can be made without an open menu.
 */
package com.veldeto.menu;

import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.item.HybridAxolotlItem;
import com.veldeto.machine.MachineKind;
import com.veldeto.registry.ModItems;
import com.veldeto.registry.ModMenus;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * All slot indexes below machineSlotCount belong to the machine, and the rest belong to the
 * player, because the constructor adds them in that order.
 */
public final class MachineMenu extends AbstractContainerMenu {
    private final Container machine;
    private final ContainerData data;
    private final MachineKind kind;
    /**
     * Set right after the machine slots are added. It is the boundary between machine and player
     * slots that quickMoveStack and route depend on.
     */
    private final int machineSlotCount;

    /**
     * Client-side construction: only the kind travels in the buffer, so the sender must write that
     * enum. The empty container and the six-value data are placeholders that the menu's slot and
     * data sync then fill.
     */
    public static MachineMenu fromNetwork(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        MachineKind kind = buf.readEnum(MachineKind.class);
        return new MachineMenu(id, inv, new SimpleContainer(kind.size()), new SimpleContainerData(6), kind);
    }

    public MachineMenu(int id, Inventory player, Container machine, ContainerData data, MachineKind kind) {
        super(ModMenus.MACHINE.get(), id);
        this.machine = machine;
        this.data = data;
        this.kind = kind;
        // checkContainerSize throws if the container holds fewer than kind.size() items, so a
        // mismatched block fails here instead of at a slot lookup.
        checkContainerSize(machine, kind.size());
        machine.startOpen(player.player);
        // Registers the six values for syncing; progress() through fluid2() read indexes 0 to 5 of
        // this data.
        addDataSlots(data);
        addMachineSlots();
        // Capturing the size before addPlayerSlots makes this the count of machine slots only.
        machineSlotCount = this.slots.size();
        addPlayerSlots(player);
    }

    public MachineKind kind() {
        return kind;
    }

    public int progress() {
        return data.get(0);
    }

    public int maxProgress() {
        return data.get(1);
    }

    public int tank1() {
        return data.get(2);
    }

    public int tank2() {
        return data.get(3);
    }

    public int fluid1() {
        return data.get(4);
    }

    public int fluid2() {
        return data.get(5);
    }

    /**
     * Out-of-range indexes return EMPTY instead of throwing, so callers can probe freely.
     */
    public ItemStack machineItem(int slot) {
        return slot >= 0 && slot < machine.getContainerSize() ? machine.getItem(slot) : ItemStack.EMPTY;
    }

    /**
     * Only the analyzer has an analyzed item; every other kind yields EMPTY.
     */
    public ItemStack analyzed() {
        return kind == MachineKind.ANALYZER ? machine.getItem(0) : ItemStack.EMPTY;
    }

    private void addMachineSlots() {
        switch (kind) {
            // The three habitat tiers share slots 0 to 9. Advanced adds module slot 10, and
            // professional adds 10 to 12 and moves the parent column from x 25 to 33.
            case HABITAT -> habitatBase(25, 66);
            case ADVANCED_HABITAT -> {
                habitatBase(25, 66);
                // A module slot accepts any module, but moduleAllowed keeps a second gene
                // stabilization module out of the other module slots.
                addSlot(new FilterSlot(machine, 10, 148, 34,
                        stack -> ModItems.isModule(stack) && moduleAllowed(10, stack)));
            }
            case PROFESSIONAL_HABITAT -> {
                habitatBase(33, 70);
                addSlot(new FilterSlot(machine, 10, 148, 16,
                        stack -> ModItems.isModule(stack) && moduleAllowed(10, stack)));
                addSlot(new FilterSlot(machine, 11, 148, 34,
                        stack -> ModItems.isModule(stack) && moduleAllowed(11, stack)));
                addSlot(new FilterSlot(machine, 12, 148, 52,
                        stack -> ModItems.isModule(stack) && moduleAllowed(12, stack)));
            }
            case MIXER -> {
                addSlot(new FilterSlot(machine, 0, 26, 33, stack -> stack.is(Items.WATER_BUCKET)));
                addSlot(new FilterSlot(machine, 1, 62, 18, stack -> stack.getItem() instanceof DyeItem));
                // Only an adult pink axolotl fits slot 2, one at a time.
                addSlot(new FilterSlot(machine, 2, 62, 48,
                        stack -> adult(stack) && species(stack) == AxolotlSpecies.PINK, 1));
                addSlot(new OutputSlot(machine, 3, 134, 33));
            }
            case INCUBATOR -> {
                addSlot(new FilterSlot(machine, 0, 61, 34, stack -> stage(stack) == AxolotlStage.ROE));
                addSlot(new FilterSlot(machine, 1, 97, 34, stack -> stage(stack) == AxolotlStage.BABY));
                addSlot(new OutputSlot(machine, 2, 133, 34));
                addSlot(new FilterSlot(machine, 3, 25, 34,
                    stack -> stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET)
                        || stack.is(Items.HONEY_BOTTLE) || stack.is(Items.EXPERIENCE_BOTTLE)));
            }
            case ANALYZER -> addSlot(new FilterSlot(machine, 0, 80, 18, ModItems::isAxolotl));
            case FORGE -> {
                // The forge's fluid slot takes one bucket. Machine indexes 1, 9 and 14 to 17 get
                // no menu slot, and only slot 18 is the output.
                addSlot(new FilterSlot(machine, 0, 31, 34,
                        stack -> stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET), 1));
                // The four-three-four grid fills indexes 2 to 5, 6 to 8 and 10 to 13. The middle
                // row starts at x 65, half a slot right of 56, so it sits centred between the
                // outer rows.
                for (int column = 0; column < 4; column++) {
                    addSlot(new SingleItemSlot(machine, 2 + column, 56 + column * 18, 16));
                }
                for (int column = 0; column < 3; column++) {
                    addSlot(new SingleItemSlot(machine, 6 + column, 65 + column * 18, 34));
                }
                for (int column = 0; column < 4; column++) {
                    addSlot(new SingleItemSlot(machine, 10 + column, 56 + column * 18, 52));
                }
                addSlot(new OutputSlot(machine, 18, 140, 34));
            }
            case CLONING_CHAMBER -> {
                // Slots 0 to 3 hold one adult each and must all share a species. Slots 4 to 6 take
                // one speed module each, and 7 is the output.
                addSlot(new SameSpeciesSlot(machine, 0, 26, 21));
                addSlot(new SameSpeciesSlot(machine, 1, 44, 21));
                addSlot(new SameSpeciesSlot(machine, 2, 26, 39));
                addSlot(new SameSpeciesSlot(machine, 3, 44, 39));
                for (int i = 0; i < 3; i++) {
                    addSlot(new FilterSlot(machine, 4 + i, 152, 11 + i * 18,
                            stack -> stack.is(ModItems.SPEED_MODULE.get()), 1));
                }
                addSlot(new OutputSlot(machine, 7, 117, 29));
            }
            case RESOURCE_EXTRACTOR -> {
                // Speed modules fill indexes 0 to 2 down the left edge, 18 px apart, at most one
                // per slot.
                for (int i = 0; i < 3; i++) {
                    addSlot(new FilterSlot(machine, i, 8, 17 + i * 18,
                            stack -> stack.is(ModItems.SPEED_MODULE.get()), 1));
                }
                addSlot(new FilterSlot(machine, 3, 44, 35, MachineMenu::foot));
                addSlot(new OutputSlot(machine, 4, 125, 17));
                addSlot(new OutputSlot(machine, 5, 116, 35));
                addSlot(new OutputSlot(machine, 6, 134, 35));
                addSlot(new OutputSlot(machine, 7, 125, 53));
            }
        }
    }

    /**
     * The parent slots each check compatibility against the other parent: slot 0 looks at slot 1
     * and vice versa. Slot 2 takes a hybrid item, 3 to 7 are outputs, 8 takes fish pieces and 9
     * takes fluid items.
     */
    private void habitatBase(int parentX, int utilityX) {
        addSlot(new FilterSlot(machine, 0, parentX, 16,
                stack -> adult(stack) && compatible(1, stack), 1));
        addSlot(new FilterSlot(machine, 1, parentX, 52,
                stack -> adult(stack) && compatible(0, stack), 1));
        addSlot(new FilterSlot(machine, 2, parentX, 34,
                stack -> stack.getItem() instanceof HybridAxolotlItem, 1));
        // Five output slots: two on top, one centred, two on the bottom row
        for (int i = 0; i < 5; i++) {
            // Traced: i=0 gives (105,16), i=1 (123,16), i=2 (114,34), i=3 (105,52) and i=4
            // (123,52), which is two columns with one slot centred between them.
            int x = i < 2 ? 105 + i * 18 : i == 2 ? 114 : 105 + (i - 3) * 18;
            int y = i < 2 ? 16 : i == 2 ? 34 : 52;
            addSlot(new OutputSlot(machine, 3 + i, x, y));
        }
        addSlot(new FilterSlot(machine, 8, utilityX, 16, ModItems::isFishPiece));
        addSlot(new FilterSlot(machine, 9, utilityX, 52,
                stack -> stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET)
                        || stack.is(Items.HONEY_BOTTLE) || stack.is(Items.EXPERIENCE_BOTTLE)));
    }

    private void addPlayerSlots(Inventory inv) {
        // The analyzer screen is taller, so its inventory starts at y 140 instead of 84.
        int y = kind == MachineKind.ANALYZER ? 140 : 84;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory indexes 9 to 35 form the three main rows. The hotbar, indexes 0 to 8,
                // sits 58 px below the first row: three 18 px rows plus a 4 px gap.
                addSlot(new Slot(inv, c + r * 9 + 9, 7 + c * 18, y + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(inv, c, 7 + c * 18, y + 58));
        }
    }

    private boolean moduleAllowed(int slot, ItemStack stack) {
        return moduleAllowed(machine, slot, stack);
    }

    /**
     * An empty partner slot accepts anything. Otherwise both stacks must be axolotls and neither
     * sterile. If either has a partner, each must name the other's id, so one-sided pairing fails.
     * With no partners, the sexes must differ: a male next to a female passes, two males do not.
     */
    private boolean compatible(int other, ItemStack stack) {
        ItemStack existing = machine.getItem(other);
        if (existing.isEmpty()) {
            return true;
        }
        if (!ModItems.isAxolotl(existing) || !ModItems.isAxolotl(stack)) {
            return false;
        }
        AxolotlGenes candidateGenes = AxolotlData.getOrCreate(stack);
        AxolotlGenes machineGenes = AxolotlData.getOrCreate(existing);
        if (candidateGenes.sterile() || machineGenes.sterile()) {
            return false;
        }
        if (candidateGenes.partner() != null || machineGenes.partner() != null) {
            return Objects.equals(candidateGenes.partner(), machineGenes.id())
                    && Objects.equals(machineGenes.partner(), candidateGenes.id());
        }
        return candidateGenes.male() != machineGenes.male();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY tells the caller that nothing more can move, which ends repeated
        // shift-click attempts on this slot.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < machineSlotCount) {
            // Machine items go to the player slots filled from the end. Because the hotbar was
            // added last, it is tried before the main rows.
            if (!moveItemStackTo(stack, machineSlotCount, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!route(stack)) {
            return ItemStack.EMPTY;
        }
        // A fully moved stack leaves the slot set to EMPTY; a partial move only marks the slot
        // changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // The copy holds the stack as it was before the move, as the quick-move contract expects.
        return copy;
    }

    /**
     * Machine slots are tried in index order, and only those whose mayPlace accepts the stack. The
     * loop stops at the first slot that takes any amount, so one shift-click fills at most one
     * machine slot. Output slots are never chosen, because mayPlace always rejects there.
     */
    private boolean route(ItemStack stack) {
        for (int i = 0; i < machineSlotCount; i++) {
            if (slots.get(i).mayPlace(stack) && moveItemStackTo(stack, i, i + 1, false)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return machine.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Pairs with startOpen in the constructor, so the container sees each opener leave.
        machine.stopOpen(player);
    }

    /**
     * Container-level placement rules used without a menu. Habitat parents go through
     * compatibleParents, which also requires the mate to be adult. Module slots must lie inside
     * the container. Forge slots 2 to 8 and 10 to 13 accept any item, while slots 1 and 9 and
     * every output slot reject all.
     */
    public static boolean canPlace(MachineKind kind, Container container, int slot, ItemStack stack) {
        return switch (kind) {
            case HABITAT, ADVANCED_HABITAT, PROFESSIONAL_HABITAT -> slot < 2
                ? adult(stack) && compatibleParents(container, slot, stack)
                : slot == 2 ? stack.getItem() instanceof HybridAxolotlItem
                : slot == 8 ? ModItems.isFishPiece(stack)
                : slot == 9 ? stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET)
                        || stack.is(Items.HONEY_BOTTLE) || stack.is(Items.EXPERIENCE_BOTTLE)
                : slot >= 10 && slot < container.getContainerSize() && ModItems.isModule(stack)
                        && moduleAllowed(container, slot, stack);
            case MIXER -> slot == 0 ? stack.is(Items.WATER_BUCKET)
                : slot == 1 ? stack.getItem() instanceof DyeItem
                : slot == 2 && adult(stack) && species(stack) == AxolotlSpecies.PINK;
            case INCUBATOR -> slot == 0 && stage(stack) == AxolotlStage.ROE
                || slot == 1 && stage(stack) == AxolotlStage.BABY
                || slot == 3 && (stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET)
                || stack.is(Items.HONEY_BOTTLE) || stack.is(Items.EXPERIENCE_BOTTLE));
            case ANALYZER -> slot == 0 && ModItems.isAxolotl(stack);
            case FORGE -> slot == 0
                ? stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET)
                : slot >= 2 && slot <= 8 || slot >= 10 && slot <= 13;
            case CLONING_CHAMBER -> slot < 4
                ? adult(stack) && sameSpecies(container, slot, stack)
                : slot >= 4 && slot <= 6 && stack.is(ModItems.SPEED_MODULE.get());
            case RESOURCE_EXTRACTOR -> slot <= 2
                ? stack.is(ModItems.SPEED_MODULE.get())
                : slot == 3 && foot(stack);
        };
    }

    /**
     * A candidate with no species is rejected. Otherwise every occupied slot among 0 to 3, other
     * than its own, must hold the same species. Empty slots are ignored, so the first adult placed
     * sets the species.
     */
    private static boolean sameSpecies(Container container, int slot, ItemStack candidate) {
        AxolotlSpecies wanted = species(candidate);
        if (wanted == null) {
            return false;
        }
        for (int i = 0; i < 4 && i < container.getContainerSize(); i++) {
            if (i != slot && !container.getItem(i).isEmpty() && species(container.getItem(i)) != wanted) {
                return false;
            }
        }
        return true;
    }

    /**
     * The partner is whichever of slots 0 and 1 is not being filled. A missing or empty partner
     * accepts the candidate. After that, sterility, mutual partnering and opposite sex decide, as
     * in the menu's compatible check.
     */
    private static boolean compatibleParents(Container container, int slot, ItemStack candidate) {
        int other = slot == 0 ? 1 : 0;
        if (other >= container.getContainerSize() || container.getItem(other).isEmpty()) {
            return true;
        }
        ItemStack mate = container.getItem(other);
        if (!adult(mate)) {
            return false;
        }
        AxolotlGenes candidateGenes = AxolotlData.getOrCreate(candidate);
        AxolotlGenes mateGenes = AxolotlData.getOrCreate(mate);
        if (candidateGenes.sterile() || mateGenes.sterile()) {
            return false;
        }
        if (candidateGenes.partner() != null || mateGenes.partner() != null) {
            return Objects.equals(candidateGenes.partner(), mateGenes.id())
                && Objects.equals(mateGenes.partner(), candidateGenes.id());
        }
        return candidateGenes.male() != mateGenes.male();
    }

    /**
     * Only the gene stabilization module is limited. Example: a professional habitat has one in
     * slot 11. Placing another in slot 10 fails, while re-checking slot 11 itself passes because i
     * == slot is skipped.
     */
    private static boolean moduleAllowed(Container container, int slot, ItemStack candidate) {
        if (!candidate.is(ModItems.GENE_STABILIZATION_MODULE.get())) {
            return true;
        }
        for (int i = 10; i < container.getContainerSize(); i++) {
            if (i != slot && container.getItem(i).is(ModItems.GENE_STABILIZATION_MODULE.get())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The side is not consulted, so every face exposes the same list. Each kind lists its input
     * slots before its output slot or slots.
     */
    public static int[] automationSlots(MachineKind kind, Direction side) {
        return switch (kind) {
            case HABITAT -> new int[]{0, 1, 2, 8, 9, 3, 4, 5, 6, 7};
            case ADVANCED_HABITAT -> new int[]{0, 1, 2, 8, 9, 10, 3, 4, 5, 6, 7};
            case PROFESSIONAL_HABITAT -> new int[]{0, 1, 2, 8, 9, 10, 11, 12, 3, 4, 5, 6, 7};
            case MIXER -> new int[]{0, 1, 2, 3};
            case INCUBATOR -> new int[]{0, 1, 3, 2};
            case ANALYZER -> new int[]{0};
            case FORGE -> new int[]{0, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 18};
            case CLONING_CHAMBER -> new int[]{0, 1, 2, 3, 4, 5, 6, 7};
            case RESOURCE_EXTRACTOR -> new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        };
    }

    /**
     * Which slots automation may insert into. For habitats every index from 10 up returns true,
     * even beyond the modules a tier actually has.
     */
    public static boolean automationInsert(MachineKind kind, int slot) {
        return switch (kind) {
            case HABITAT, ADVANCED_HABITAT, PROFESSIONAL_HABITAT -> slot == 0 || slot == 1 || slot == 2
                || slot == 8 || slot == 9 || slot >= 10;
            case MIXER -> slot >= 0 && slot <= 2;
            case INCUBATOR -> slot == 0 || slot == 1 || slot == 3;
            case ANALYZER -> slot == 0;
            case FORGE -> slot == 0
                || slot >= 2 && slot <= 8
                || slot >= 10 && slot <= 13;
            case CLONING_CHAMBER -> slot >= 0 && slot <= 6;
            case RESOURCE_EXTRACTOR -> slot >= 0 && slot <= 3;
        };
    }

    /**
     * Habitat automation may pull hybrids from slot 2 as well as the outputs 3 to 7. Nothing may
     * be extracted from the analyzer.
     */
    public static boolean automationExtract(MachineKind kind, int slot) {
        return switch (kind) {
            case HABITAT, ADVANCED_HABITAT, PROFESSIONAL_HABITAT -> slot == 2
                || slot >= 3 && slot <= 7;
            case MIXER -> slot == 3;
            case INCUBATOR -> slot == 2;
            case ANALYZER -> false;
            case FORGE -> slot == 18;
            case CLONING_CHAMBER -> slot == 7;
            case RESOURCE_EXTRACTOR -> slot >= 4 && slot <= 7;
        };
    }

    /**
     * These four helpers delegate to ModItems, so slot lambdas and static rules share one
     * definition.
     */
    private static boolean adult(ItemStack stack) {
        return ModItems.isAdult(stack);
    }

    private static AxolotlStage stage(ItemStack stack) {
        return ModItems.stage(stack);
    }

    private static AxolotlSpecies species(ItemStack stack) {
        return ModItems.species(stack);
    }

    private static boolean foot(ItemStack stack) {
        return ModItems.isFoot(stack);
    }

    /**
     * Placement goes through the predicate alone. Capacity defaults to 64, and parent, fluid and
     * module slots pass 1.
     */
    private static class FilterSlot extends Slot {
        private final Predicate<ItemStack> filter;
        private final int max;

        FilterSlot(Container container, int index, int x, int y, Predicate<ItemStack> filter) {
            this(container, index, x, y, filter, 64);
        }

        FilterSlot(Container container, int index, int x, int y, Predicate<ItemStack> filter, int max) {
            super(container, index, x, y);
            this.filter = filter;
            this.max = max;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return filter.test(stack);
        }

        @Override
        public int getMaxStackSize() {
            return max;
        }
    }

    /**
     * Both getMaxStackSize overloads return 1, so any item fits but only one per slot, whatever
     * its own stack limit.
     */
    private static final class SingleItemSlot extends Slot {
        SingleItemSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return 1;
        }
    }

    /**
     * Output slots reject every placement but still allow pickup.
     */
    private static class OutputSlot extends Slot {
        OutputSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }

    /**
     * Blocks pickup as well as placement, so the player can neither add nor remove the item.
     */
    private static final class LockedSlot extends OutputSlot {
        LockedSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }

    /**
     * An inner class so it can read the menu's machine. machineSlot lets sameSpecies skip this
     * slot's own item, and capacity is one.
     */
    private final class SameSpeciesSlot extends Slot {
        private final int machineSlot;

        SameSpeciesSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
            machineSlot = slot;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return adult(stack) && sameSpecies(machine, machineSlot, stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }
}
