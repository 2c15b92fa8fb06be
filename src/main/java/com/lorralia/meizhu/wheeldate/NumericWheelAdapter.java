/*
 * Maps an index on a wheel to the text of the number minValue + index, formatted and labelled.
 * WheelView asks it for the item count and for each item's text while measuring and drawing.
 */
package com.lorralia.meizhu.wheeldate;

import android.content.Context;

import java.util.Locale;

/**
 * The numbers from minValue to maxValue, each shown with an optional format and label. The context
 * is taken for the callers' sake; the wheel itself does the drawing.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    /**
     * Not final, so the label can be set after construction; null appends nothing.
     */
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * @param format a String.format pattern for each number (e.g. "%02d"), or null for plain digits
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Text shown after each number, e.g. " 年".
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Number of items; none when maxValue is below minValue.
     */
    int getItemsCount() {
        // For example, 1 to 12 gives 12 items and 5 to 3 gives 0.
        return Math.max(0, maxValue - minValue + 1);
    }

    /**
     * Text of the item at index (0 is minValue), or null outside the range.
     */
    String getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // A fixed locale makes the text the same on every device. With "%02d", 7 becomes "07";
        // without a format it becomes "7".
        String text = format != null ? String.format(Locale.CHINA, format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }
}
