// Stand-in for Minecraft 1.21.1: net.minecraft.world.phys.BlockHitResult (the clicked block and face).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record BlockHitResult(Direction getDirection, BlockPos getBlockPos) {
}
