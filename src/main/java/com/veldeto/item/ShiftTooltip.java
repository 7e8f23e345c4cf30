package com.veldeto.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Shift-to-expand tooltips. While Shift is not held, a single dark-grey hint
 *  line is shown, nudging the player towards holding Shift; while held, the full tooltip is
 *  revealed. */
public final class ShiftTooltip {

    private ShiftTooltip() {
    }

    /**
     * Appends the Shift-gated tooltip lines for an item.
     *
     * @param id           item id — line langkeys are
     *                     {@code tooltip.veldeto.<id>.lineN}.
     * @param lines        how many {@code .lineN} keys the tooltip has.
     * @param tooltip      sink for the lines.
     */
    public static void append(String id, int lines, Consumer<Component> tooltip) {
        // Without Shift, only the hint is added and none of the numbered lines, whatever the value
        // of lines.
        if (!Screen.hasShiftDown()) {
            tooltip.accept(Component.translatable("tooltip.veldeto.hold_shift")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // Keys are numbered from 1, so lines of 0 or less adds nothing even while Shift is held.
        for (int i = 1; i <= lines; i++) {
            // Only the first line is grey, which sets it apart from the dark-grey lines that
            // follow.
            ChatFormatting style = i == 1 ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY;
            tooltip.accept(Component.translatable("tooltip.veldeto." + id + ".line" + i).withStyle(style));
        }
    }
}
