/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind:Android-PickerView, not served):
 * collects the settings of an OptionsPickerView. Its setters return the builder so that calls
 * can be chained.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    public final Context context;
    public final OnOptionsSelectListener listener;
    public String title = "";
    public int option1;
    public int option2;
    public int option3;
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = 0xFF2A2A2A;
    public int textSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /**
     * The indexes the three wheels start at.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        this.textColorCenter = color;
        return this;
    }

    /**
     * Text size of the wheels' items, in sp.
     */
    public OptionsPickerBuilder setContentTextSize(int size) {
        this.textSize = size;
        return this;
    }

    /**
     * The picker always shows in its own dialog, so this changes nothing.
     */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        // The argument is ignored; in the library, false (its default) puts the picker at the
        // bottom of the activity's own window instead of a dialog.
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
