// Stand-in for Jade 15 (API): snownee.jade.api.IWailaClientRegistration.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    /**
     * Only block components can be registered here, whereas Jade's registration also takes entity
     * components and more.
     */
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
