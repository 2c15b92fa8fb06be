/*
 * Stand-in for Android-PickerView 4.1.x (com.contrarywind:Android-PickerView, not served): a
 * dialog with a bar (cancel, title, confirm) over up to three linked WheelViews. The second
 * wheel shows the list of the first wheel's item, the third that of the first two; when an
 * earlier wheel moves, the later ones start again at 0. Confirm tells the
 * OnOptionsSelectListener the three indexes and closes the dialog; cancel only closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder mBuilder;
    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final WheelView[] mWheels = new WheelView[3];
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
        mDialog = new Dialog(builder.context);
        FrameLayout root = new FrameLayout(builder.context);
        mContainer = new LinearLayout(builder.context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消");
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        TextView confirm = button("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        mContainer.addView(bar);

        LinearLayout wheels = new LinearLayout(builder.context);
        for (int i = 0; i < mWheels.length; i++) {
            WheelView wheel = new WheelView(builder.context);
            wheel.setCyclic(false);
            wheel.setTextSize(builder.textSize);
            wheel.setDividerColor(builder.dividerColor);
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setVisibility(View.GONE);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mWheels[i] = wheel;
        }
        mContainer.addView(wheels);
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mDialog.setContentView(root);

        mWheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Here the second wheel always starts again at 0; by default the library keeps the
                // second wheel's index, cut to the new list's last item, and resets it to 0 only
                // when the builder's isRestoreItem is set.
                showSecond(0);
            }
        });
        mWheels[1].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                showThird(0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuilder.listener.onOptionsSelect(mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(),
                        mWheels[2].getCurrentItem(), v);
                mDialog.dismiss();
            }
        });
    }

    private TextView button(String text) {
        TextView button = new TextView(mBuilder.context);
        button.setText(text);
        int padding = (int) (mBuilder.context.getResources().getDisplayMetrics().density * 12);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public Dialog getDialog() {
        // The dialog always exists here; in the library this gives null unless the builder's
        // isDialog(true) was set.
        return mDialog;
    }

    /**
     * The panel with the bar and the wheels, at the bottom of the dialog's FrameLayout.
     */
    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    /**
     * The first wheel's items, and for each of them the second wheel's items, and for each of
     * those the third wheel's; the later lists may be null to show fewer wheels.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mWheels[0].setVisibility(View.VISIBLE);
        mWheels[0].setAdapter(new ArrayWheelAdapter<>(options1Items));
        mWheels[0].setCurrentItem(mBuilder.option1);
        showSecond(mBuilder.option2);
        showThird(mBuilder.option3);
    }

    private void showSecond(int index) {
        int first = mWheels[0].getCurrentItem();
        if (mOptions2 == null || first >= mOptions2.size()) {
            mWheels[1].setVisibility(View.GONE);
            return;
        }
        mWheels[1].setVisibility(View.VISIBLE);
        mWheels[1].setAdapter(new ArrayWheelAdapter<>(mOptions2.get(first)));
        mWheels[1].setCurrentItem(index);
        showThird(0);
    }

    private void showThird(int index) {
        int first = mWheels[0].getCurrentItem();
        int second = mWheels[1].getCurrentItem();
        if (mOptions3 == null || first >= mOptions3.size() || second >= mOptions3.get(first).size()) {
            mWheels[2].setVisibility(View.GONE);
            return;
        }
        mWheels[2].setVisibility(View.VISIBLE);
        mWheels[2].setAdapter(new ArrayWheelAdapter<>(mOptions3.get(first).get(second)));
        mWheels[2].setCurrentItem(index);
    }

    public void show() {
        mDialog.show();
    }
}
