/*
 * Boots the mod through the launcher and checks what landed in the registries. For each machine
 * kind, the block, its block item and its block entity type share kind.id() as path. The type
 * accepts the block's default state, and an entity it creates reports that same kind. The test
 * also checks that the machine menu, the pink-bucket recipe serializer and the creative tab are
 * registered.
 */
package com.veldeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldeto.machine.MachineBlock;
import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.machine.MachineKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class LoadTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("veldeto", path);
    }

    @Test
    void theLoaderRegistersEveryMachineTheMenuTheSerializerAndTheTab() {
        Launcher.boot();
        for (MachineKind kind : MachineKind.values()) {
            Block block = BuiltInRegistries.BLOCK.get(id(kind.id()));
            assertInstanceOf(MachineBlock.class, block, kind.id());
            // The item must wrap the very block instance found in the block registry.
            assertEquals(block, assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(id(kind.id()))).getBlock());
            var type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getOptional(id(kind.id())).orElseThrow();
            assertTrue(type.isValid(block.defaultBlockState()));
            // The cast fails the test if the type builds any class other than MachineBlockEntity.
            assertEquals(kind, ((MachineBlockEntity) type.create(BlockPos.ZERO, block.defaultBlockState())).kind());
        }
        assertTrue(BuiltInRegistries.MENU.containsKey(id("machine")));
        // The pink recipe uses the vanilla simple crafting serializer.
        assertInstanceOf(SimpleCraftingRecipeSerializer.class, BuiltInRegistries.RECIPE_SERIALIZER.get(id("pink_axolotl_from_bucket")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("veldeto")));
    }
}
