// Stand-in for Jade 15 (API): snownee.jade.api.BlockAccessor (the block the player looks at).
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAccessor {
    BlockEntity getBlockEntity();

    BlockState getBlockState();
}
