// Stand-in for EMI 1.1 (API): dev.emi.emi.api.widget.FillingArrowWidget.
package dev.emi.emi.api.widget;

public record FillingArrowWidget(int x, int y, int time) {
}
