/*
 * WTHIT client plugin that registers a single body provider for MachineBlock. That provider adds
 * each line from MachineOverlayText as a body line, so WTHIT shows the same text as the Jade
 * overlay.
 */
package com.veldeto.compat.overlay;

import com.veldeto.machine.MachineBlock;
import com.veldeto.machine.MachineBlockEntity;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IClientRegistrar;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.IWailaClientPlugin;

public final class VeldetoWthitPlugin implements IWailaClientPlugin {
    @Override
    public void register(final IClientRegistrar registration) {
        registration.body(Provider.INSTANCE, MachineBlock.class);
    }

    private enum Provider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendBody(final ITooltip tooltip, final IBlockAccessor accessor, final IPluginConfig config) {
            // Anything other than a MachineBlockEntity adds nothing.
            if (accessor.getBlockEntity() instanceof MachineBlockEntity machine) {
                MachineOverlayText.lines(machine, accessor.getBlockState()).forEach(tooltip::addLine);
            }
        }
    }
}
