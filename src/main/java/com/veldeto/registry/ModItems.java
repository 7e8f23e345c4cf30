/*
 * Registers every item of the mod and provides helpers that build and classify axolotl, foot and
 * hybrid stacks. Static fields initialise in textual order. Registration therefore runs: machine
 * block items, then tools and modules, skins, fish pieces and the hybrid, then four items per
 * built-in species from the static block. The creative tab lists items in that same order. Species
 * and stage stacks are resolved by id through the item registry, not through held references, and
 * classification is left to AxolotlSpecies.
 */
package com.veldeto.registry;

import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.HybridData;
import com.veldeto.item.HybridAxolotlItem;
import com.veldeto.item.ShiftTooltip;
import com.veldeto.machine.MachineKind;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
  public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "veldeto");

  /**
   * Every axolotl foot; data packs and KubeJS add custom feet to it.
   */
  public static final TagKey<Item> AXOLOTL_FEET =
      TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("veldeto", "axolotl_feet"));

  /**
   * This field is initialised first, so machine items come first in ITEMS and in the creative tab.
   */
  public static final Map<MachineKind, DeferredHolder<Item, BlockItem>> MACHINE_ITEMS = machineItems();

  /**
   * The glass and the four modules each stack to 1 and carry the Shift tooltip.
   */
  public static final DeferredHolder<Item, Item> MAGNIFYING_GLASS = shiftTooltipItem("magnifying_glass", 1);
  public static final DeferredHolder<Item, Item> SPEED_MODULE = shiftTooltipItem("speed_module", 1);
  public static final DeferredHolder<Item, Item> LUCK_MODULE = shiftTooltipItem("luck_module", 1);
  public static final DeferredHolder<Item, Item> LIFE_MODULE = shiftTooltipItem("life_module", 1);
  public static final DeferredHolder<Item, Item> GENE_STABILIZATION_MODULE = shiftTooltipItem("gene_stabilization_module", 1);
  /**
   * Plain materials with the default stack size and no behaviour of their own.
   */
  public static final DeferredHolder<Item, Item> AXOLOTL_SKIN = ITEMS.register("axolotl_skin", () -> new Item(new Item.Properties()));
  public static final DeferredHolder<Item, Item> SHIMMERING_AXOLOTL_SKIN =
      ITEMS.register("shimmering_axolotl_skin", () -> new Item(new Item.Properties()));
  public static final DeferredHolder<Item, Item> COD_PIECE = ITEMS.register("cod_piece", () -> new Item(new Item.Properties()));
  public static final DeferredHolder<Item, Item> SALMON_PIECE = ITEMS.register("salmon_piece", () -> new Item(new Item.Properties()));
  public static final DeferredHolder<Item, Item> TROPICAL_FISH_PIECE =
      ITEMS.register("tropical_fish_piece", () -> new Item(new Item.Properties()));
  public static final DeferredHolder<Item, Item> PUFFERFISH_PIECE =
      ITEMS.register("pufferfish_piece", () -> new Item(new Item.Properties()));
  /**
   * isFishPiece reads this list; List.of makes it unmodifiable.
   */
  private static final List<DeferredHolder<Item, Item>> FISH_PIECES =
      List.of(COD_PIECE, SALMON_PIECE, TROPICAL_FISH_PIECE, PUFFERFISH_PIECE);

  /**
   * The one hybrid item; HybridData keeps each stack's parents and result.
   */
  public static final DeferredHolder<Item, HybridAxolotlItem> HYBRID =
      ITEMS.register("axolotl_hybrid", () -> new HybridAxolotlItem(new Item.Properties().stacksTo(1), null, null));

  static {
    // The ids AxolotlSpecies builds for built-ins, with the stack sizes KubeJS gives custom ones.
    for (AxolotlSpecies species : AxolotlSpecies.builtInValues()) {
      // Adults and babies stack to 1, roe stacks to 16, and feet keep the default stack size.
      ITEMS.register(species.adultId(), () -> new Item(new Item.Properties().stacksTo(1)));
      ITEMS.register(species.babyId(), () -> new Item(new Item.Properties().stacksTo(1)));
      ITEMS.register(species.roeId(), () -> new Item(new Item.Properties().stacksTo(16)));
      ITEMS.register(species.footId(), () -> new Item(new Item.Properties()));
    }
  }

  private ModItems() {}

  private static Map<MachineKind, DeferredHolder<Item, BlockItem>> machineItems() {
    Map<MachineKind, DeferredHolder<Item, BlockItem>> items = new EnumMap<>(MachineKind.class);
    for (MachineKind kind : MachineKind.values()) {
      // The supplier resolves the block holder only when items register, which comes after blocks
      // in the game's registry order.
      items.put(kind, ITEMS.register(kind.id(), () -> new BlockItem(ModBlocks.get(kind).get(), new Item.Properties())));
    }
    // Callers can look up machine items but cannot put or replace entries.
    return Collections.unmodifiableMap(items);
  }

  /**
   * Its tooltip is the hold-Shift hint, or the two tooltip.veldeto.<id>.lineN lines while Shift
   * is held.
   */
  private static DeferredHolder<Item, Item> shiftTooltipItem(String id, int maxStackSize) {
    // Each id gets its own anonymous Item subclass; the lambda captures id for the tooltip keys.
    return ITEMS.register(id, () -> new Item(new Item.Properties().stacksTo(maxStackSize)) {
      @Override
      public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // 2 is the number of lineN keys read for this id.
        ShiftTooltip.append(id, 2, tooltip::add);
      }
    });
  }

  /**
   * Looked up in the item registry, so KubeJS species resolve too; an unregistered item is air.
   */
  public static Item item(AxolotlSpecies species, AxolotlStage stage) {
    // species.itemId(stage) builds the id. A stage with no registered item therefore makes stack()
    // return an empty air stack.
    return BuiltInRegistries.ITEM.get(species.itemId(stage));
  }

  public static ItemStack stack(AxolotlSpecies species, AxolotlStage stage) {
    return new ItemStack(item(species, stage));
  }

  public static Item footItem(AxolotlSpecies species) {
    return BuiltInRegistries.ITEM.get(species.footItemId());
  }

  public static ItemStack footStack(AxolotlSpecies species, int count) {
    // count is passed through unchanged. A count of 0 or less also gives an empty stack.
    return new ItemStack(footItem(species), count);
  }

  public static ItemStack hybrid(AxolotlSpecies parentA, AxolotlSpecies parentB) {
    // HYBRID stacks to 1, so each hybrid stack holds one axolotl and its own parents.
    ItemStack stack = new ItemStack(HYBRID.get());
    HybridData.setParents(stack, parentA, parentB);
    return stack;
  }

  /**
   * The species of an adult, baby or roe stack; null for anything else, hybrids and feet included.
   */
  public static AxolotlSpecies species(ItemStack stack) {
    // An empty Optional becomes null, so callers test against null rather than isPresent.
    return AxolotlSpecies.fromStack(stack).orElse(null);
  }

  public static AxolotlStage stage(ItemStack stack) {
    return AxolotlSpecies.stageOf(stack).orElse(null);
  }

  public static boolean isAxolotl(ItemStack stack) {
    // This is true for roe, babies and adults alike.
    return stage(stack) != null;
  }

  public static boolean isAdult(ItemStack stack) {
    return stage(stack) == AxolotlStage.ADULT;
  }

  public static boolean isFoot(ItemStack stack) {
    return AxolotlSpecies.fromFoot(stack).isPresent();
  }

  public static boolean isFishPiece(ItemStack stack) {
    // The holders are resolved on every call and compared against the stack's item one by one.
    return FISH_PIECES.stream().anyMatch(piece -> stack.is(piece.get()));
  }

  public static boolean isModule(ItemStack stack) {
    // The magnifying glass is not a module, even though it is built the same way.
    return stack.is(SPEED_MODULE.get()) || stack.is(LUCK_MODULE.get()) || stack.is(LIFE_MODULE.get())
        || stack.is(GENE_STABILIZATION_MODULE.get());
  }

  public static void register(IEventBus modEventBus) {
    ITEMS.register(modEventBus);
  }
}
