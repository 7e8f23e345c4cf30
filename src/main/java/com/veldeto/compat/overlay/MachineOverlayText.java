/*
 * Builds the lines of text that block-inspection overlays show for a machine. lines picks a
 * vivarium layout for the three habitat kinds and a plain machine layout for every other kind.
 * Both layouts share the progress and fluid helpers. The vivarium layout also adds the expected
 * hybrid result and any upgrade modules it holds. Everything is read through the machine's tooltip
 * accessors, plus the block state for the fallback result.
 */
package com.veldeto.compat.overlay;

import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.HybridData;
import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.machine.MachineKind;
import com.veldeto.machine.VivariumBlock;
import com.veldeto.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class MachineOverlayText {
    private MachineOverlayText() {
    }

    public static List<Component> lines(final MachineBlockEntity machine, final BlockState state) {
        final List<Component> lines = new ArrayList<>();
        final boolean vivarium = machine.kind() == MachineKind.HABITAT
                || machine.kind() == MachineKind.ADVANCED_HABITAT
                || machine.kind() == MachineKind.PROFESSIONAL_HABITAT;
        if (vivarium) {
            addVivarium(lines, machine, state);
        } else {
            addMachine(lines, machine);
        }
        return lines;
    }

    private static void addVivarium(final List<Component> lines, final MachineBlockEntity machine, final BlockState state) {
        // A hybrid being present wins over working, so a vivarium that holds a hybrid reads
        // Incubating even while it is still working.
        final String status = machine.tooltipHasHybrid() ? "Incubating" : machine.tooltipWorking() ? "Breeding" : "Idle";
        lines.add(Component.translatable("tooltip.veldeto.overlay.status", status));
        addProgress(lines, machine);
        // The expected result is taken first from the hybrid stack in slot 2.
        final ItemStack hybrid = machine.tooltipStack(2);
        final AxolotlSpecies expected = HybridData.result(hybrid).orElse(null);
        if (expected != null) {
            lines.add(Component.translatable("tooltip.veldeto.overlay.expected_result",
                    ModItems.stack(expected, AxolotlStage.ADULT).getHoverName()));
        } else if (state.hasProperty(VivariumBlock.VIVARIUM_RESULT)) {
            final int id = state.getValue(VivariumBlock.VIVARIUM_RESULT);
            final AxolotlSpecies[] species = AxolotlSpecies.builtInValues();
            // The property is a 1-based index into the built-in species, and 0 or any value past
            // the end adds no line. For example, a value of 3 shows species[2].
            if (id > 0 && id <= species.length) {
                lines.add(Component.translatable("tooltip.veldeto.overlay.expected_result",
                        ModItems.stack(species[id - 1], AxolotlStage.ADULT).getHoverName()));
            }
        }
        final List<String> modules = new ArrayList<>();
        addModule(modules, machine, ModItems.SPEED_MODULE.get(), "Speed");
        addModule(modules, machine, ModItems.LUCK_MODULE.get(), "Luck");
        addModule(modules, machine, ModItems.LIFE_MODULE.get(), "Life");
        addModule(modules, machine, ModItems.GENE_STABILIZATION_MODULE.get(), "Gene Stabilizer");
        if (!modules.isEmpty()) {
            lines.add(Component.translatable("tooltip.veldeto.overlay.modules", String.join(", ", modules)));
        }
        // Fluids come after modules, so tank lines are always last in a vivarium's text.
        addFluids(lines, machine);
    }

    private static void addMachine(final List<Component> lines, final MachineBlockEntity machine) {
        lines.add(Component.translatable("tooltip.veldeto.overlay.status", machine.tooltipWorking() ? "Working" : "Idle"));
        addProgress(lines, machine);
        addFluids(lines, machine);
    }

    private static void addProgress(final List<Component> lines, final MachineBlockEntity machine) {
        // A machine that is not working gets no progress or remaining-time lines.
        if (!machine.tooltipWorking()) {
            return;
        }
        // Multiplies before dividing so integer division keeps precision, then clamps the result
        // to 0..100. For example, 37 of 120 ticks gives 3700 / 120 = 30 percent.
        final int percent = Math.min(100, Math.max(0, machine.tooltipProgress() * 100 / machine.tooltipMaxProgress()));
        // Converts ticks to seconds and rounds up. For example, 21 ticks gives (21 + 19) / 20 = 2,
        // 20 ticks gives 1, and 0 ticks gives 0.
        final int secondsTotal = (machine.tooltipRemainingTicks() + 19) / 20;
        lines.add(Component.translatable("tooltip.veldeto.overlay.progress", percent));
        lines.add(Component.translatable("tooltip.veldeto.overlay.remaining", secondsTotal));
    }

    private static void addFluids(final List<Component> lines, final MachineBlockEntity machine) {
        // Empty tanks are skipped. Both tanks are measured against the same reported capacity.
        if (machine.tooltipTank1() > 0) {
            lines.add(fluidLine(machine.tooltipFluid1(), machine.tooltipTank1(), machine.tooltipTankCapacity()));
        }
        if (machine.tooltipTank2() > 0) {
            lines.add(fluidLine(machine.tooltipFluid2(), machine.tooltipTank2(), machine.tooltipTankCapacity()));
        }
    }

    private static Component fluidLine(final String id, final int amount, final int capacity) {
        return Component.translatable("tooltip.veldeto.overlay.fluid",
                id, amount, capacity);
    }

    /**
     * Adds up the matching module stacks across every slot of the machine kind. For example,
     * stacks of 1 and 2 speed modules give "Speed x3". Modules with a total of zero are left out.
     */
    private static void addModule(
            final List<String> list,
            final MachineBlockEntity machine,
            final Item item,
            final String name
    ) {
        int count = 0;
        for (int slot = 0; slot < machine.kind().size(); slot++) {
            final ItemStack stack = machine.tooltipStack(slot);
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        if (count > 0) {
            list.add(name + " x" + count);
        }
    }
}
