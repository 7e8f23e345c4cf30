/*
 * Client-only hooks that register the machine screen and extend item tooltips. Tooltip lines are
 * added only while the player holds a magnifying glass in either hand. Hybrid axolotl items show
 * their parents, expected or possible results, remaining time and health. Other axolotl items show
 * their stored genes, but only when AxolotlData has a value. The hybrid check runs first, so a
 * stack that passes it never gets the gene lines.
 */
package com.veldeto.client;

import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.HybridData;
import com.veldeto.item.HybridAxolotlItem;
import com.veldeto.registry.ModItems;
import com.veldeto.registry.ModMenus;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ClientEvents {
    private ClientEvents() {}

    /**
     * Called from the mod constructor on the client dist only; screens listen on the mod bus and
     * tooltips on the game bus.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(ClientEvents::screens);
        NeoForge.EVENT_BUS.addListener(ClientEvents::itemTooltip);
    }

    private static void screens(RegisterMenuScreensEvent event) {
        // Binds the single MACHINE menu type to MachineScreen, so every machine kind opens the
        // same screen class.
        event.register(ModMenus.MACHINE.get(), (menu, inventory, title) -> new MachineScreen(menu, inventory, title));
    }

    private static void itemTooltip(ItemTooltipEvent event) {
        var stack = event.getItemStack();
        var player = event.getEntity();
        // Tooltip events can arrive without a player, in which case nothing is added.
        if (player == null || !holdsMagnifyingGlass(player)) return;
        // If isAxolotl would also accept a hybrid stack, the else branch still keeps the gene
        // block off hybrids.
        if (stack.getItem() instanceof HybridAxolotlItem) appendHybrid(event.getToolTip(), stack);
        else if (ModItems.isAxolotl(stack)) AxolotlData.get(stack).ifPresent(genes -> appendGenes(event.getToolTip(), genes));
    }

    private static void appendHybrid(List<Component> tooltip, ItemStack stack) {
        // The empty component separates these lines from the vanilla tooltip.
        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("tooltip.veldeto.hybrid.parents").withStyle(ChatFormatting.DARK_GRAY));
        // Each parent is named through the hover name of an adult stack of its species, and a
        // parent that is absent is skipped.
        HybridData.parentA(stack).ifPresent(s -> tooltip.add(Component.literal("  ").append(ModItems.stack(s, AxolotlStage.ADULT).getHoverName()).withStyle(ChatFormatting.GRAY)));
        HybridData.parentB(stack).ifPresent(s -> tooltip.add(Component.literal("  ").append(ModItems.stack(s, AxolotlStage.ADULT).getHoverName()).withStyle(ChatFormatting.GRAY)));
        var results = HybridData.possibleResults(stack);
        // The heading is plural only for two or more results; for one result, or none, it reads as
        // the expected result.
        tooltip.add(Component.translatable(results.size() > 1 ? "tooltip.veldeto.hybrid.possible_results" : "tooltip.veldeto.hybrid.expected_result").withStyle(ChatFormatting.DARK_GRAY));
        for (AxolotlSpecies species : results) tooltip.add(Component.literal("  ").append(ModItems.stack(species, AxolotlStage.ADULT).getHoverName()).withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.translatable("tooltip.veldeto.hybrid.remaining_time", HybridData.seconds(stack)).withStyle(ChatFormatting.YELLOW));
        // The health line appears only when the hybrid carries genes.
        HybridData.genes(stack).ifPresent(genes -> tooltip.add(Component.translatable("tooltip.veldeto.hybrid.health", genes.remainingLife(), genes.lifespan()).withStyle(ChatFormatting.GREEN)));
    }

    private static boolean holdsMagnifyingGlass(Player player) {
        return player.getMainHandItem().is(ModItems.MAGNIFYING_GLASS.get())
                || player.getOffhandItem().is(ModItems.MAGNIFYING_GLASS.get());
    }

    private static void appendGenes(List<Component> tooltip, AxolotlGenes genes) {
        tooltip.add(Component.translatable(genes.male() ? "tooltip.veldeto.male" : "tooltip.veldeto.female")
                .withStyle(genes.male() ? ChatFormatting.BLUE : ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("tooltip.veldeto.genes_header").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.veldeto.life", genes.remainingLife(), genes.lifespan()).withStyle(ChatFormatting.GREEN));
        tooltip.add(Component.translatable("tooltip.veldeto.offspring", genes.remainingOffspring(), genes.maxOffspring()).withStyle(ChatFormatting.YELLOW));
        // Locale.ROOT keeps a decimal point on every client; a fertility of 0.5 prints as "0.50".
        tooltip.add(Component.translatable("tooltip.veldeto.fertility", String.format(Locale.ROOT, "%.2f", genes.fertility())).withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.translatable("tooltip.veldeto.speed", genes.speed()).withStyle(ChatFormatting.GRAY));
        // The bold red sterile warning is appended only for sterile genes.
        if (genes.sterile()) tooltip.add(Component.translatable("tooltip.veldeto.sterile").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
    }
}
