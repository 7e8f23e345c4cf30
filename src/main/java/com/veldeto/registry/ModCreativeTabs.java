/*
 * Registers the mod's one creative tab. Its title comes from the itemGroup.veldeto translation,
 * and the Habitat machine item is its icon. The tab builds its list from ModItems.ITEMS entries
 * each time it fills, so every item registered through that register appears.
 */
package com.veldeto.registry;

import com.veldeto.machine.MachineKind;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
  public static final DeferredRegister<CreativeModeTab> TABS =
      DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "veldeto");

  /**
   * Lists every item of ModItems in registration order: machines, tools and modules, then the
   * axolotls of each built-in species.
   */
  public static final DeferredHolder<CreativeModeTab, CreativeModeTab> VELDETO = TABS.register("veldeto",
      () -> CreativeModeTab.builder()
          .title(Component.translatable("itemGroup.veldeto"))
          .icon(() -> new ItemStack(ModItems.MACHINE_ITEMS.get(MachineKind.HABITAT).get()))
          .displayItems((parameters, output) -> ModItems.ITEMS.getEntries().forEach(item -> output.accept(item.get())))
          .build());

  private ModCreativeTabs() {}

  /**
   * VELDETO resolves only after TABS is attached to the mod event bus here.
   */
  public static void register(IEventBus modEventBus) {
    TABS.register(modEventBus);
  }
}
