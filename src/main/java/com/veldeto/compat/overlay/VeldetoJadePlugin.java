/*
 * Jade client plugin that puts the shared machine overlay text on any MachineBlock. The
 * @WailaPlugin annotation is how Jade finds the class. registerClient binds the single provider to
 * the block class. When a block is looked at, that provider passes the block entity and state to
 * MachineOverlayText and adds each returned line to the tooltip.
 */
package com.veldeto.compat.overlay;

import com.veldeto.machine.MachineBlock;
import com.veldeto.machine.MachineBlockEntity;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public final class VeldetoJadePlugin implements IWailaPlugin {
    /**
     * Jade uses this id to tell this provider apart in its plugin settings.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("veldeto", "machine_info");

    @Override
    public void registerClient(final IWailaClientRegistration registration) {
        registration.registerBlockComponent(Provider.INSTANCE, MachineBlock.class);
    }

    private enum Provider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(final ITooltip tooltip, final BlockAccessor accessor, final IPluginConfig config) {
            // Anything other than a MachineBlockEntity adds nothing.
            if (accessor.getBlockEntity() instanceof MachineBlockEntity machine) {
                MachineOverlayText.lines(machine, accessor.getBlockState()).forEach(tooltip::add);
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
