/*
 * Block overlay tests that ask a host loaded from the WAILA plugin file for the lines it shows at
 * the habitat's position. Both Jade and WTHIT must show the same lines, and they reflect only data
 * already synced to the client, which happens on a tick.
 */
package com.veldeto.compat.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldeto.TestGame;
import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.data.HybridData;
import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.machine.MachineKind;
import com.veldeto.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.WailaHost;

class OverlayPluginTest {
    private final TestGame game = new TestGame();

    private List<String> look(WailaHost host) {
        // Every test looks at the block at 0,64,0, where place() puts the machine by default.
        return host.look(game.level, new BlockPos(0, 64, 0)).stream().map(Component::getString).toList();
    }

    @Test
    void jadeShowsIdleUntilTheHabitatsDataReachesTheClientCopy() {
        MachineBlockEntity machine = game.place(MachineKind.HABITAT);
        machine.setItem(4, new ItemStack(ModItems.SPEED_MODULE.get()));
        machine.setItem(9, new ItemStack(Items.WATER_BUCKET));
        // The server's copy holds the module; the client's learns of it at the first tick.
        assertEquals(List.of("Status: Idle"), look(TestGame.GAME.jade));
        game.tick(1);
        // After the sync the overlay also lists the module and the tank.
        assertEquals(List.of("Status: Idle", "Modules: Speed x1", "Fluid: water 1000 / 8000 mB"), look(TestGame.GAME.jade));
    }

    @Test
    void jadeAndWthitFromWailaPluginsJsonShowABreedingHabitatAndThenItsHybrid() {
        MachineBlockEntity machine = game.place(MachineKind.HABITAT);
        machine.setItem(0, TestGame.axolotl(AxolotlSpecies.WHITE, AxolotlStage.ADULT, true));
        machine.setItem(1, TestGame.axolotl(AxolotlSpecies.BLACK, AxolotlStage.ADULT, false));
        machine.setItem(4, new ItemStack(ModItems.SPEED_MODULE.get()));
        machine.setItem(5, new ItemStack(ModItems.SPEED_MODULE.get()));
        machine.setItem(9, new ItemStack(Items.WATER_BUCKET));
        // 10% after 120 ticks with 54 s left fits a 1200-tick breed: 1080 ticks remain, at 20 a
        // second.
        game.tick(120);
        for (WailaHost host : List.of(TestGame.GAME.jade, TestGame.GAME.wthit)) {
            assertEquals(List.of("Status: Breeding", "Progress: 10%", "Remaining: 54s", "Expected result: Gray Axolotl", "Modules: Speed x2",
                    "Fluid: water 1000 / 8000 mB"), look(host));
        }
        ItemStack hybrid = ModItems.hybrid(AxolotlSpecies.WHITE, AxolotlSpecies.BLACK);
        // The hybrid takes slot 0's genes, 50 seconds and a fixed result, so the expected result
        // is certain.
        HybridData.set(hybrid, AxolotlData.get(machine.getItem(0)).orElseThrow(), 50, AxolotlSpecies.WHITE);
        machine.setItem(2, hybrid);
        game.tick(200);
        for (WailaHost host : List.of(TestGame.GAME.jade, TestGame.GAME.wthit)) {
            // While a hybrid incubates the status changes to Incubating and progress and time
            // follow the incubation.
            assertEquals(List.of("Status: Incubating", "Progress: 19%", "Remaining: 41s", "Expected result: White Axolotl", "Modules: Speed x2",
                    "Fluid: water 1000 / 8000 mB"), look(host));
        }
    }
}
