// Stand-in for Minecraft 1.21.1: net.minecraft.client.gui.GuiGraphics (a renderer that records each draw call as a line of text).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> calls = new ArrayList<>();

    /** What was drawn, one line per call, in order. */
    public List<String> calls() { return calls; }

    /**
     * The u and v offsets are not recorded, so blits of different regions of one texture give the
     * same line.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        calls.add("blit " + texture + " at " + x + "," + y + " size " + width + "x" + height + " of " + textureWidth + "x" + textureHeight);
    }

    /**
     * The z argument is ignored here, while Minecraft uses it as the blit depth.
     */
    public void blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        calls.add("sprite " + sprite.name() + " at " + x + "," + y + " size " + width + "x" + height);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add(String.format("fill %d,%d to %d,%d colour %08X", x1, y1, x2, y2, color));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        calls.add(String.format("text \"%s\" at %d,%d colour %08X", text.getString(), x, y, color));
        return x + font.width(text.getString());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        calls.add("item " + stack + " at " + x + "," + y);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        calls.add("tooltip \"" + text.getString() + "\" at " + x + "," + y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        calls.add("tooltip \"" + String.join(" | ", lines.stream().map(Component::getString).toList()) + "\" at " + x + "," + y);
    }
}
