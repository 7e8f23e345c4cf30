/*
 * Bootstraps the mod on the mod event bus. The constructor registers the server config, the
 * optional KubeJS documentation, the block, item, recipe serializer, block entity, menu and
 * creative tab registries, the capability hook and the data reload listener, and adds client hooks
 * only on the client. registerCapabilities then gives every machine kind except the three habitat
 * kinds an item handler and a fluid handler, both built from that kind's block entity.
 */
package com.veldeto;

import com.veldeto.client.ClientEvents;
import com.veldeto.compat.kubejs.KubeJSDocumentation;
import com.veldeto.config.VeldetoConfig;
import com.veldeto.data.ModDataReloadListener;
import com.veldeto.machine.MachineKind;
import com.veldeto.registry.ModBlockEntities;
import com.veldeto.registry.ModBlocks;
import com.veldeto.registry.ModCreativeTabs;
import com.veldeto.registry.ModItems;
import com.veldeto.registry.ModMenus;
import com.veldeto.registry.ModRecipeSerializers;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point for NeoForge 1.21.1.
 */
@Mod(Veldeto.MOD_ID)
public final class Veldeto {
    public static final String MOD_ID = "veldeto";
    public static final String VERSION = "2.0.3";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public Veldeto(IEventBus modBus, ModContainer container, Dist dist) {
        // Server-type config, stored under the explicitly given file name.
        container.registerConfig(ModConfig.Type.SERVER, VeldetoConfig.SPEC, "veldeto-server.toml");
        KubeJSDocumentation.createIfPresent();
        // Each call attaches a registry to the mod bus; registerCapabilities later relies on
        // ModBlockEntities.get(kind) being populated.
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModRecipeSerializers.register(modBus);
        ModBlockEntities.register(modBus);
        ModMenus.register(modBus);
        ModCreativeTabs.register(modBus);
        modBus.addListener(Veldeto::registerCapabilities);
        // Reload listeners are added on the game bus, unlike the mod-bus listeners above.
        NeoForge.EVENT_BUS.addListener(ModDataReloadListener::add);
        // ClientEvents is referenced only on the client, so its screen classes are never touched
        // on a dedicated server.
        if (dist == Dist.CLIENT) ClientEvents.register(modBus);
        LOGGER.info("Veldeto {} initialized for NeoForge 1.21.1", VERSION);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        for (MachineKind kind : MachineKind.values()) {
            // Habitats expose no item or fluid handlers
            boolean vivarium = kind == MachineKind.HABITAT
                    || kind == MachineKind.ADVANCED_HABITAT
                    || kind == MachineKind.PROFESSIONAL_HABITAT;
            // Every other kind's block entity is used as a MachineBlockEntity below, so new
            // non-machine kinds must be skipped here too.
            if (vivarium) continue;
            // A null side means unsided access and wraps every slot; a concrete face uses
            // SidedInvWrapper, which limits access to the slots the block entity exposes for that
            // face.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                    ModBlockEntities.get(kind).get(),
                    (blockEntity, side) -> side == null
                            ? new InvWrapper(blockEntity)
                            : new SidedInvWrapper(blockEntity, side));
            // The block entity builds its own fluid handler for the requested side, which may be
            // null.
            event.registerBlockEntity(Capabilities.FluidHandler.BLOCK,
                    ModBlockEntities.get(kind).get(),
                    (blockEntity, side) -> blockEntity.fluidHandler(side));
        }
    }
}
