package com.veldeto;

import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.machine.MachineBlockEntity;
import com.veldeto.machine.MachineKind;
import com.veldeto.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import standin.Launcher;

/** A level with one player on the booted game, where tests place machines by hand and tick them. */
public final class TestGame {
    public static final Launcher GAME = Launcher.boot();
    public final Level level = new Level(false);
    public final Player player = new Player(level);

    /** Places the machine as a player does, on top of whatever block is at pos.below(). */
    public MachineBlockEntity place(MachineKind kind, BlockPos pos) {
        ItemStack item = new ItemStack(ModItems.MACHINE_ITEMS.get(kind).get());
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        ((BlockItem) item.getItem()).place(new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, item,
                new BlockHitResult(Direction.UP, pos.below())));
        return (MachineBlockEntity) level.getBlockEntity(pos);
    }

    public MachineBlockEntity place(MachineKind kind) {
        return place(kind, new BlockPos(0, 64, 0));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** An axolotl with fixed genes: lifespan 200, speed 200, fertility 1 and five offspring. */
    public static ItemStack axolotl(AxolotlSpecies species, AxolotlStage stage, boolean male) {
        ItemStack stack = ModItems.stack(species, stage);
        AxolotlData.set(stack, new AxolotlGenes(UUID.randomUUID(), male, 200, 200, 200, 1.0F, 5, 5, false, null, null, null));
        return stack;
    }
}
