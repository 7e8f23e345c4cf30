// Stand-in for Minecraft 1.21.1: net.minecraft.core.BlockPos.
package net.minecraft.core;

/**
 * Coordinates are read as x(), not as Minecraft's getX().
 */
public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos below() { return relative(Direction.DOWN); }
    public BlockPos relative(Direction direction) {
        return new BlockPos(x + direction.getStepX(), y + direction.getStepY(), z + direction.getStepZ());
    }
}
