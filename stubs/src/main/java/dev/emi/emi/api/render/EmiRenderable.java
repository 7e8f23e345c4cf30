// Stand-in for EMI 1.1 (API): dev.emi.emi.api.render.EmiRenderable.
package dev.emi.emi.api.render;

import net.minecraft.client.gui.GuiGraphics;

public interface EmiRenderable {
    void render(GuiGraphics graphics, int x, int y, float delta);
}
