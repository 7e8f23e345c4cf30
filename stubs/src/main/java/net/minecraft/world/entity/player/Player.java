// Stand-in for Minecraft 1.21.1: net.minecraft.world.entity.player.Player (a player in a level who holds items and opens menus).
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Has no entity state: the player always faces NORTH, and no open menu is null, where Minecraft's
 * player faces by its rotation and falls back to its inventory menu.
 */
public class Player {
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    private final Direction direction = Direction.NORTH;
    private int menuCounter;
    public AbstractContainerMenu containerMenu;

    public Player(Level level) {
        this.level = level;
        level.addPlayer(this);
    }

    public Level level() { return level; }
    public Inventory getInventory() { return inventory; }
    public Direction getDirection() { return direction; }

    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    public ItemStack getOffhandItem() { return inventory.offhand.get(0); }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Opens the server menu and, as the client would on the open packet, its mirror and screen. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        // Ids count up without wrapping, where Minecraft's server player cycles them from 1 to
        // 100.
        AbstractContainerMenu menu = provider.createMenu(++menuCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraData.accept(buf);
        Minecraft.getInstance().openFromServer(this, menu, buf, provider.getDisplayName());
        return OptionalInt.of(menu.containerId);
    }

    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }

    /** Closes a menu that is no longer valid and sends the open menu's changes to the client. */
    public void tick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }
}
