// Stand-in for EMI 1.1 (API): dev.emi.emi.api.widget.TankWidget.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;

public class TankWidget extends SlotWidget {
    public final int width;
    public final int height;
    public final long capacity;

    public TankWidget(EmiIngredient stack, int x, int y, int width, int height, long capacity) {
        super(stack, x, y);
        this.width = width;
        this.height = height;
        this.capacity = capacity;
    }
}
