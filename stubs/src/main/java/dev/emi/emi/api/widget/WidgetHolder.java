// Stand-in for EMI 1.1 (API): dev.emi.emi.api.widget.WidgetHolder.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;

public interface WidgetHolder {
    SlotWidget addSlot(EmiIngredient stack, int x, int y);

    TankWidget addTank(EmiIngredient stack, int x, int y, int width, int height, long capacity);

    FillingArrowWidget addFillingArrow(int x, int y, int time);
}
