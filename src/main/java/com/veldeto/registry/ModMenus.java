/*
 * Registers the machine menu type under the veldeto namespace through a deferred register, which
 * reaches the game registry only after register is given the mod event bus.
 */
package com.veldeto.registry;

import com.veldeto.menu.MachineMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
  public static final DeferredRegister<MenuType<?>> MENUS =
      DeferredRegister.create(Registries.MENU, "veldeto");

  /**
   * IMenuTypeExtension.create lets the client rebuild this menu from extra buffer data the server
   * sends on opening, which MachineMenu.fromNetwork reads back.
   */
  public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> MACHINE =
      MENUS.register("machine", () -> IMenuTypeExtension.create(MachineMenu::fromNetwork));

  public static void register(IEventBus modEventBus) {
    MENUS.register(modEventBus);
  }
}
