// Stand-in for Minecraft 1.21.1: net.minecraft.client.Minecraft (the client: its open screen, font and texture atlases).
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public Screen screen;
    public AbstractContainerMenu clientMenu;

    public static Minecraft getInstance() { return INSTANCE; }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        return name -> new TextureAtlasSprite(atlas, name);
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(427, 240);
        else clientMenu = null;
    }

    /**
     * The client's side of opening a menu: the menu type's network factory builds the mirror from the buffer,
     * the server menu keeps it in step, and the registered screen opens on it.
     */
    public void openFromServer(Player player, AbstractContainerMenu serverMenu, RegistryFriendlyByteBuf buf, Component title) {
        AbstractContainerMenu mirror = serverMenu.getType().create(serverMenu.containerId, new Inventory(player), buf);
        clientMenu = mirror;
        serverMenu.setSynchronizer(new ContainerSynchronizer() {
            @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) { mirror.setItem(slot, stack); }
            @Override public void sendDataChange(AbstractContainerMenu menu, int index, int value) { mirror.setData(index, value); }
        });
        Screen opened = MenuScreens.create(mirror, player.getInventory(), title);
        if (opened != null) {
            setScreen(opened);
            clientMenu = mirror;
        }
    }
}
