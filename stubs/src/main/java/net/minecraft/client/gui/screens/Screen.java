// Stand-in for Minecraft 1.21.1: net.minecraft.client.gui.screens.Screen (Shift is a key state the stand-in sets).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static boolean shiftDown;
    protected final Component title;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public static boolean hasShiftDown() { return shiftDown; }

    /** The stand-in keyboard: whether Shift is held. */
    public static void setShiftDown(boolean down) { shiftDown = down; }

    public Component getTitle() { return title; }

    public final void init(int width, int height) {
        this.font = Minecraft.getInstance().font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    /** Draws the background (the dimmed world) under the screen. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }
}
