/*
 * Registers one block entity type per machine kind in the veldeto namespace and hands them out by
 * kind. The static block fills TYPES as the class loads. Each type itself is built only when the
 * deferred register fires, and its supplier then reads that kind's block holder. register must
 * attach BLOCK_ENTITIES to the mod event bus before any holder resolves.
 */
package com.veldeto.registry;

import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.machine.MachineKind;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
  public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
      DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "veldeto");

  /**
   * One type per MachineKind, valid for that kind's block only, so a block entity always knows
   * its kind from its type.
   */
  private static final Map<MachineKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<MachineBlockEntity>>> TYPES =
      new EnumMap<>(MachineKind.class);

  static {
    for (MachineKind kind : MachineKind.values()) {
      // kind.id() is also the path of the kind's block and item. Every entity the factory makes
      // gets this same kind. build(null) passes no data-fixer type.
      TYPES.put(kind, BLOCK_ENTITIES.register(kind.id(), () -> BlockEntityType.Builder.<MachineBlockEntity>of(
          (pos, state) -> new MachineBlockEntity(kind, pos, state), ModBlocks.get(kind).get()).build(null)));
    }
  }

  private ModBlockEntities() {}

  public static DeferredHolder<BlockEntityType<?>, BlockEntityType<MachineBlockEntity>> get(MachineKind kind) {
    // This is never null for a MachineKind, because the static block puts every value into the
    // map.
    return TYPES.get(kind);
  }

  public static void register(IEventBus modEventBus) {
    BLOCK_ENTITIES.register(modEventBus);
  }
}
