// Stand-in for WTHIT 12 (API): mcp.mobius.waila.api.IBlockAccessor (the block the player looks at).
package mcp.mobius.waila.api;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface IBlockAccessor {
    <T extends BlockEntity> T getBlockEntity();

    BlockState getBlockState();
}
