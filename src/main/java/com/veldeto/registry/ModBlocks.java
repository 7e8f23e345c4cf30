/*
 * Registers one machine block per MachineKind and hands them out by kind. The static block fills
 * MACHINES as the class loads. create runs only when the deferred register fires, after register
 * has attached BLOCKS to the mod event bus. ModItems and ModBlockEntities reach the machine blocks
 * through get.
 */
package com.veldeto.registry;

import com.veldeto.machine.MachineBlock;
import com.veldeto.machine.MachineKind;
import com.veldeto.machine.MixerBlock;
import com.veldeto.machine.VivariumBlock;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
  public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "veldeto");

  /**
   * One block per MachineKind at kind.id(): the habitats are vivariums, the mixer has its own
   * block, every other machine is a plain MachineBlock.
   */
  private static final Map<MachineKind, DeferredHolder<Block, MachineBlock>> MACHINES = new EnumMap<>(MachineKind.class);

  static {
    for (MachineKind kind : MachineKind.values()) {
      MACHINES.put(kind, BLOCKS.register(kind.id(), () -> create(kind)));
    }
  }

  private ModBlocks() {}

  private static MachineBlock create(MachineKind kind) {
    // Every machine block shares these properties. strength(3.0F) sets both destroy time and blast
    // resistance. noOcclusion stops neighbours' faces from being culled against the block.
    BlockBehaviour.Properties properties = BlockBehaviour.Properties.of().strength(3.0F).noOcclusion();
    return switch (kind) {
      case HABITAT, ADVANCED_HABITAT, PROFESSIONAL_HABITAT -> new VivariumBlock(properties, kind);
      case MIXER -> new MixerBlock(properties);
      // Any kind not named above, including any kind added later, gets a plain MachineBlock.
      default -> new MachineBlock(properties, kind);
    };
  }

  public static DeferredHolder<Block, MachineBlock> get(MachineKind kind) {
    // This is never null for a MachineKind, because the static block registers every value.
    return MACHINES.get(kind);
  }

  public static void register(IEventBus modEventBus) {
    BLOCKS.register(modEventBus);
  }
}
