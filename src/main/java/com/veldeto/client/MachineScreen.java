/*
 * Draws the client screen for a machine menu: a background texture chosen by machine kind,
 * coloured tank fills, progress bars or arrows, and for the analyzer a text readout of the
 * analyzed item's genes. renderBg paints the texture and then overlays tanks and progress,
 * renderLabels writes the title or the analyzer lines, and render adds item, tank and
 * hybrid-progress tooltips after the standard painting. Every value comes from the menu: tank
 * amounts, fluid ids, progress and maxProgress. The tank and bar rectangles are hard-coded twice,
 * once for drawing and once for tooltip hit-testing, so a moved rectangle must be changed in both
 * places.
 */
package com.veldeto.client;

import com.veldeto.data.AxolotlData;
import com.veldeto.data.AxolotlGenes;
import com.veldeto.data.AxolotlSpecies;
import com.veldeto.data.AxolotlStage;
import com.veldeto.item.HybridAxolotlItem;
import com.veldeto.machine.MachineKind;
import com.veldeto.menu.MachineMenu;
import com.veldeto.registry.ModItems;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class MachineScreen extends AbstractContainerScreen<MachineMenu> {
    /**
     * Amount that fills a tank to full height; larger amounts are clamped to the full height.
     */
    private static final int TANK_CAPACITY = 8000;
    /**
     * Opaque green in ARGB, shared by every bar and arrow.
     */
    private static final int PROGRESS_COLOR = 0xFF57B95A;
    private final ResourceLocation texture;

    public MachineScreen(MachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.texture = ResourceLocation.fromNamespaceAndPath("veldeto", menu.kind().gui());
        // The analyzer is taller so its eight readout lines fit. These sizes are also passed as
        // the texture size, so the image file must have exactly these dimensions.
        this.imageWidth = menu.kind() == MachineKind.ANALYZER ? 176 : 175;
        this.imageHeight = menu.kind() == MachineKind.ANALYZER ? 220 : 166;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Region size equals texture size, so the whole image is drawn at 1:1 at the GUI origin.
        graphics.blit(this.texture, this.leftPos, this.topPos, 0.0F, 0.0F, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
        // Fluids and progress are drawn after the background so they cover it.
        drawFluids(graphics);
        drawProgress(graphics);
    }

    private void drawFluids(GuiGraphics graphics) {
        switch (this.menu.kind()) {
            // Arguments are x, y, width and height relative to the GUI origin and must match the
            // rectangles in renderTankTooltip.
            case HABITAT, ADVANCED_HABITAT -> drawTank(graphics, this.menu.tank1(), this.menu.fluid1(), 9, 16, 8, 52);
            case PROFESSIONAL_HABITAT -> {
                drawTank(graphics, this.menu.tank1(), this.menu.fluid1(), 9, 16, 8, 52);
                drawTank(graphics, this.menu.tank2(), this.menu.fluid2(), 19, 16, 8, 52);
            }
            case MIXER -> drawTank(graphics, this.menu.tank1(), this.menu.fluid1(), 8, 18, 7, 46);
            case INCUBATOR -> drawTank(graphics, this.menu.tank1(), this.menu.fluid1(), 9, 16, 8, 52);
            case FORGE -> {
                drawTank(graphics, this.menu.tank1(), this.menu.fluid1(), 6, 16, 8, 52);
                drawTank(graphics, this.menu.tank2(), this.menu.fluid2(), 18, 16, 8, 52);
            }
            // Kinds such as ANALYZER, CLONING_CHAMBER and RESOURCE_EXTRACTOR draw no tanks.
            default -> {
            }
        }
    }

    private void drawTank(GuiGraphics graphics, int amount, int fluidId, int x, int y, int width, int height) {
        // An empty tank or fluid id 0 draws nothing.
        if (amount <= 0 || fluidId == 0) {
            return;
        }
        // Ceiling division, so any positive amount shows at least one pixel; amount 100 at height
        // 52 gives (5200+7999)/8000 = 1, and 4000 gives 26.
        int filled = Math.max(1, Math.min(height, (amount * height + TANK_CAPACITY - 1) / TANK_CAPACITY));
        // The fill grows upward from the tank's bottom edge at y + height.
        int top = y + height - filled;
        graphics.fill(this.leftPos + x, this.topPos + top, this.leftPos + x + width, this.topPos + y + height, fluidColor(fluidId));
    }

    // Fluid ids: 1 water, 2 lava, 3 honey, 4 experience.
    private static int fluidColor(int fluidId) {
        return switch (fluidId) {
            case 1 -> 0xFF3F76E4;
            case 2 -> 0xFFFF6A00;
            case 3 -> 0xFFE0A52B;
            case 4 -> 0xFF61C98B;
            // Ids outside 1–4 give 0, a colour with zero alpha.
            default -> 0;
        };
    }

    private void drawProgress(GuiGraphics graphics) {
        if (this.menu.kind() == MachineKind.INCUBATOR) {
            // Twelve columns: an 8-column shaft plus a 4-column head.
            int columns = scaledProgress(12);
            if (columns <= 0) {
                return;
            }
            // The arrow position depends on which input slot holds an item, slot 0 taking
            // priority; if both are empty nothing is drawn even while progress runs.
            if (!this.menu.machineItem(0).isEmpty()) {
                drawIncubatorArrow(graphics, columns, 81);
            } else if (!this.menu.machineItem(1).isEmpty()) {
                drawIncubatorArrow(graphics, columns, 117);
            }
            return;
        }
        if (this.menu.kind() == MachineKind.FORGE) {
            int columns = scaledProgress(11);
            if (columns > 0) {
                drawForgeArrow(graphics, columns);
            }
            return;
        }
        int max = Math.max(1, this.menu.maxProgress());
        // Columns out of 30, for a 26-column shaft plus a 4-column head; progress 50 of 100 gives
        // (1500+99)/100 = 15. For habitats this value only decides whether to draw, and the bar
        // width comes from scaledProgress(43).
        int columns = Math.min(30, Math.max(0, (this.menu.progress() * 30 + max - 1) / max));
        if (columns <= 0) {
            return;
        }
        switch (this.menu.kind()) {
            // Habitat bars are 43 px wide and 8 px tall; the professional habitat's bar sits 4 px
            // further right.
            case HABITAT, ADVANCED_HABITAT -> drawHorizontalProgress(graphics, scaledProgress(43), 51, 38, 8);
            case PROFESSIONAL_HABITAT -> drawHorizontalProgress(graphics, scaledProgress(43), 55, 38, 8);
            // The two arrays give the top and bottom rows of each of the four head columns,
            // narrowing to a point.
            case MIXER -> drawArrowInterior(graphics, columns, 91, 39, new int[] {37, 38, 39, 40}, new int[] {44, 43, 42, 41});
            case CLONING_CHAMBER -> drawArrowInterior(graphics, columns, 74, 35, new int[] {33, 34, 35, 36}, new int[] {40, 39, 38, 37});
            case RESOURCE_EXTRACTOR -> drawArrowInterior(graphics, columns, 73, 41, new int[] {39, 40, 41, 42}, new int[] {46, 45, 44, 43});
            default -> {
            }
        }
    }

    /**
     * Ceiling of progress × width / max, clamped to 0..width, with maxProgress 0 treated as 1.
     * With width 12 and max 200, progress 1 gives (12+199)/200 = 1 column, so the first tick is
     * visible, and progress 200 gives 12.
     */
    private int scaledProgress(int width) {
        int max = Math.max(1, this.menu.maxProgress());
        return Math.min(width, Math.max(0, (this.menu.progress() * width + max - 1) / max));
    }

    private void drawHorizontalProgress(GuiGraphics graphics, int width, int x, int y, int height) {
        if (width <= 0) {
            return;
        }
        graphics.fill(this.leftPos + x, this.topPos + y, this.leftPos + x + width, this.topPos + y + height, PROGRESS_COLOR);
    }

    private void drawForgeArrow(GuiGraphics graphics, int columns) {
        // Columns 1–8 form a shaft 2 px tall at rows 41–42; columns 9, 10 and 11 add head columns
        // 6, 4 and 2 px tall, centred on the shaft.
        int shaft = Math.min(columns, 8);
        if (shaft > 0) {
            graphics.fill(this.leftPos + 123, this.topPos + 41, this.leftPos + 123 + shaft, this.topPos + 43, PROGRESS_COLOR);
        }
        if (columns >= 9) {
            graphics.fill(this.leftPos + 131, this.topPos + 39, this.leftPos + 132, this.topPos + 45, PROGRESS_COLOR);
        }
        if (columns >= 10) {
            graphics.fill(this.leftPos + 132, this.topPos + 40, this.leftPos + 133, this.topPos + 44, PROGRESS_COLOR);
        }
        if (columns >= 11) {
            graphics.fill(this.leftPos + 133, this.topPos + 41, this.leftPos + 134, this.topPos + 43, PROGRESS_COLOR);
        }
    }

    /**
     * Same shaft as the forge arrow, but with a fifth head column, and column 9 draws a lone pixel
     * at row 38 plus a segment in line with the shaft.
     */
    private void drawIncubatorArrow(GuiGraphics graphics, int columns, int startX) {
        int shaft = Math.min(columns, 8);
        if (shaft > 0) {
            graphics.fill(this.leftPos + startX, this.topPos + 41, this.leftPos + startX + shaft, this.topPos + 43, PROGRESS_COLOR);
        }
        if (columns >= 9) {
            graphics.fill(this.leftPos + startX + 8, this.topPos + 38, this.leftPos + startX + 9, this.topPos + 39, PROGRESS_COLOR);
            graphics.fill(this.leftPos + startX + 8, this.topPos + 41, this.leftPos + startX + 9, this.topPos + 43, PROGRESS_COLOR);
        }
        if (columns >= 10) {
            graphics.fill(this.leftPos + startX + 9, this.topPos + 39, this.leftPos + startX + 10, this.topPos + 45, PROGRESS_COLOR);
        }
        if (columns >= 11) {
            graphics.fill(this.leftPos + startX + 10, this.topPos + 40, this.leftPos + startX + 11, this.topPos + 44, PROGRESS_COLOR);
        }
        if (columns >= 12) {
            graphics.fill(this.leftPos + startX + 11, this.topPos + 41, this.leftPos + startX + 12, this.topPos + 43, PROGRESS_COLOR);
        }
    }

    private void drawArrowInterior(GuiGraphics graphics, int columns, int shaftX, int shaftY, int[] headTop, int[] headBottom) {
        // The shaft is 4 px tall and uses at most the first 26 columns; columns 27–30 fill the
        // head.
        int shaftColumns = Math.min(columns, 26);
        if (shaftColumns > 0) {
            graphics.fill(this.leftPos + shaftX, this.topPos + shaftY, this.leftPos + shaftX + shaftColumns, this.topPos + shaftY + 4, PROGRESS_COLOR);
        }
        // Runs only when columns exceed 26, and the min of 4 keeps the index inside the four-entry
        // arrays. headBottom gets +1 because fill excludes its end row.
        for (int i = 0; i < Math.min(4, columns - 26); i++) {
            int x = shaftX + 26 + i;
            graphics.fill(this.leftPos + x, this.topPos + headTop[i], this.leftPos + x + 1, this.topPos + headBottom[i] + 1, PROGRESS_COLOR);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only non-analyzer machines show the title; the analyzer uses the label area for its
        // readout instead.
        if (this.menu.kind() != MachineKind.ANALYZER) {
            graphics.drawString(this.font, this.title, 8, 6, 0xFF404040, false);
            return;
        }
        ItemStack stack = this.menu.analyzed();
        AxolotlSpecies species = ModItems.species(stack);
        AxolotlStage stage = ModItems.stage(stack);
        // If either species or stage is null, the analyzer shows no text at all.
        if (species == null || stage == null) {
            return;
        }
        AxolotlGenes genes = AxolotlData.getOrCreate(stack);
        // Lines start at y 44 and step 11 px, so the eighth line sits at y 121.
        int y = 44;
        // The species name is the hover name of an adult stack of that species, not of the
        // analyzed stack itself.
        y = line(graphics, "screen.veldeto.analyzer.species", ModItems.stack(species, AxolotlStage.ADULT).getHoverName(), y, 0xFF404040);
        // The stage is shown as its lower-cased enum name and is passed as an untranslated string.
        y = line(graphics, "screen.veldeto.analyzer.stage", stage.name().toLowerCase(Locale.ROOT), y, 0xFF404040);
        y = line(graphics, "screen.veldeto.analyzer.gender", Component.translatable(genes.male() ? "screen.veldeto.analyzer.male" : "screen.veldeto.analyzer.female"), y, 0xFF404040);
        y = line(graphics, "screen.veldeto.analyzer.life", genes.remainingLife() + " / " + genes.lifespan(), y, 0xFF404040);
        y = line(graphics, "screen.veldeto.analyzer.offspring", genes.remainingOffspring() + " / " + genes.maxOffspring(), y, 0xFF404040);
        y = line(graphics, "screen.veldeto.analyzer.fertility", String.format(Locale.ROOT, "%.2f", genes.fertility()), y, 0xFF404040);
        y = line(graphics, "screen.veldeto.analyzer.speed", genes.speed(), y, 0xFF404040);
        // The sterility line is red when sterile and green otherwise; every other line is grey.
        line(graphics, "screen.veldeto.analyzer.sterility", Component.translatable(genes.sterile() ? "screen.veldeto.analyzer.sterile" : "screen.veldeto.analyzer.fertile"), y, genes.sterile() ? 0xFFAA0000 : 0xFF007700);
    }

    /**
     * Returns the next line's y so that calls can be chained.
     */
    private int line(GuiGraphics graphics, String key, Object value, int y, int color) {
        graphics.drawString(this.font, Component.translatable(key, value), 8, y, color, false);
        return y + 11;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render paints the background, slots and labels; tooltips come last, so they draw
        // over them.
        super.render(graphics, mouseX, mouseY, partialTick);
        // Item tooltips come first; the tank and hybrid-progress tooltips then draw only when the
        // mouse is inside their rectangles.
        renderTooltip(graphics, mouseX, mouseY);
        renderTankTooltip(graphics, mouseX, mouseY);
        renderProgressTooltip(graphics, mouseX, mouseY);
    }

    private void renderProgressTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.menu.kind() != MachineKind.HABITAT
                && this.menu.kind() != MachineKind.ADVANCED_HABITAT
                && this.menu.kind() != MachineKind.PROFESSIONAL_HABITAT) {
            return;
        }
        // The percentage tooltip appears only in a habitat whose machine slot 2 holds a
        // HybridAxolotlItem.
        if (!(this.menu.machineItem(2).getItem() instanceof HybridAxolotlItem)) {
            return;
        }
        // Matches the bar rectangle used by drawHorizontalProgress.
        int x = this.menu.kind() == MachineKind.PROFESSIONAL_HABITAT ? 55 : 51;
        int y = 38;
        int width = 43;
        int height = 8;
        int localX = mouseX - this.leftPos;
        int localY = mouseY - this.topPos;
        if (localX < x || localX >= x + width || localY < y || localY >= y + height) {
            return;
        }
        int max = Math.max(1, this.menu.maxProgress());
        // Truncating division, unlike the bar's ceiling: progress 1 of 200 reads 0% while the bar
        // already shows (43+199)/200 = 1 px.
        int percent = Math.min(100, Math.max(0, this.menu.progress() * 100 / max));
        graphics.renderTooltip(this.font, Component.translatable("screen.veldeto.hybrid_progress", percent), mouseX, mouseY);
    }

    private void renderTankTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        switch (this.menu.kind()) {
            case HABITAT, ADVANCED_HABITAT -> showTankTooltip(graphics, mouseX, mouseY, this.menu.tank1(), this.menu.fluid1(), 9, 16, 8, 52);
            case PROFESSIONAL_HABITAT -> {
                // The second tank is tested only when the first did not contain the mouse, so at
                // most one tank tooltip is shown.
                if (!showTankTooltip(graphics, mouseX, mouseY, this.menu.tank1(), this.menu.fluid1(), 9, 16, 8, 52)) {
                    showTankTooltip(graphics, mouseX, mouseY, this.menu.tank2(), this.menu.fluid2(), 19, 16, 8, 52);
                }
            }
            case MIXER -> showTankTooltip(graphics, mouseX, mouseY, this.menu.tank1(), this.menu.fluid1(), 8, 18, 7, 46);
            case INCUBATOR -> showTankTooltip(graphics, mouseX, mouseY, this.menu.tank1(), this.menu.fluid1(), 9, 16, 8, 52);
            case FORGE -> {
                if (!showTankTooltip(graphics, mouseX, mouseY, this.menu.tank1(), this.menu.fluid1(), 6, 16, 8, 52)) {
                    showTankTooltip(graphics, mouseX, mouseY, this.menu.tank2(), this.menu.fluid2(), 18, 16, 8, 52);
                }
            }
            default -> {
            }
        }
    }

    private boolean showTankTooltip(GuiGraphics graphics, int mouseX, int mouseY, int amount, int fluidId, int x, int y, int width, int height) {
        int localX = mouseX - this.leftPos;
        int localY = mouseY - this.topPos;
        // The test is half-open, matching the pixels that fill covers.
        if (localX < x || localX >= x + width || localY < y || localY >= y + height) {
            return false;
        }
        // These ids match the ones in fluidColor; 0 or any unknown id reads as empty.
        String key = switch (fluidId) {
            case 1 -> "screen.veldeto.fluid.water";
            case 2 -> "screen.veldeto.fluid.lava";
            case 3 -> "screen.veldeto.fluid.honey";
            case 4 -> "screen.veldeto.fluid.experience";
            default -> "screen.veldeto.fluid.empty";
        };
        Component fluid = Component.translatable(key);
        // The tooltip is shown even for an empty tank, and the amount is clamped so it never reads
        // below 0.
        graphics.renderTooltip(this.font, Component.translatable("screen.veldeto.tank.tooltip", fluid, Math.max(0, amount)), mouseX, mouseY);
        return true;
    }
}
