// Stand-in for Minecraft 1.21.1: net.minecraft.world.item.Items (the vanilla items the mod, its data and its scripts name).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item TINTED_GLASS = block(Blocks.TINTED_GLASS);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item AMETHYST_BLOCK = block(Blocks.AMETHYST_BLOCK);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item DEEPSLATE_DIAMOND_ORE = block(Blocks.DEEPSLATE_DIAMOND_ORE);
    public static final Item HONEY_BLOCK = block(Blocks.HONEY_BLOCK);
    public static final Item HONEYCOMB_BLOCK = block(Blocks.HONEYCOMB_BLOCK);
    public static final Item COAL = item("coal", 64);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item COPPER_INGOT = item("copper_ingot", 64);
    public static final Item GOLD_INGOT = item("gold_ingot", 64);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item EMERALD = item("emerald", 64);
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", 64);
    public static final Item REDSTONE = item("redstone", 64);
    public static final Item QUARTZ = item("quartz", 64);
    public static final Item AMETHYST_SHARD = item("amethyst_shard", 64);
    public static final Item ECHO_SHARD = item("echo_shard", 64);
    public static final Item BREEZE_ROD = item("breeze_rod", 64);
    public static final Item SUGAR = item("sugar", 64);
    public static final Item CLAY_BALL = item("clay_ball", 64);
    public static final Item ENDER_EYE = item("ender_eye", 64);
    public static final Item GOLDEN_APPLE = item("golden_apple", 64);
    public static final Item GLISTERING_MELON_SLICE = item("glistering_melon_slice", 64);
    public static final Item MINECART = item("minecart", 1);
    public static final Item BUCKET = item("bucket", 16);
    public static final Item WATER_BUCKET = item("water_bucket", 1);
    public static final Item LAVA_BUCKET = item("lava_bucket", 1);
    public static final Item AXOLOTL_BUCKET = item("axolotl_bucket", 1);
    public static final Item GLASS_BOTTLE = item("glass_bottle", 64);
    public static final Item HONEY_BOTTLE = item("honey_bottle", 16);
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", 64);
    public static final Item COD = item("cod", 64);
    public static final Item SALMON = item("salmon", 64);
    public static final Item TROPICAL_FISH = item("tropical_fish", 64);
    public static final Item PUFFERFISH = item("pufferfish", 64);
    public static final Item WHITE_DYE = dye("white");
    public static final Item ORANGE_DYE = dye("orange");
    public static final Item MAGENTA_DYE = dye("magenta");
    public static final Item LIGHT_BLUE_DYE = dye("light_blue");
    public static final Item YELLOW_DYE = dye("yellow");
    public static final Item LIME_DYE = dye("lime");
    public static final Item PINK_DYE = dye("pink");
    public static final Item GRAY_DYE = dye("gray");
    public static final Item LIGHT_GRAY_DYE = dye("light_gray");
    public static final Item CYAN_DYE = dye("cyan");
    public static final Item PURPLE_DYE = dye("purple");
    public static final Item BLUE_DYE = dye("blue");
    public static final Item BROWN_DYE = dye("brown");
    public static final Item GREEN_DYE = dye("green");
    public static final Item RED_DYE = dye("red");
    public static final Item BLACK_DYE = dye("black");

    private Items() {}

    /**
     * Air also becomes a plain BlockItem here, where Minecraft registers an AirItem for it.
     */
    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String id, int maxStackSize) {
        return register(id, new Item(new Item.Properties().stacksTo(maxStackSize)));
    }

    /**
     * The dye holds no color, where Minecraft's DyeItem is built with its DyeColor, which
     * getDyeColor and its lookup by color use.
     */
    private static Item dye(String color) {
        return register(color + "_dye", new DyeItem(new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
    }
}
