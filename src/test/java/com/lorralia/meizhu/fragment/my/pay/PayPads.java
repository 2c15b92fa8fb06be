/*
 * Static helpers, shared by the pay tests, that press keys and read texts on the wallet's input
 * widgets. The grid and number keyboards are driven by clicking their key views in pin order.
 * popup and confirmPicker find the picker through Robolectric's record of the latest popup window,
 * so they act on whichever popup opened last.
 */
package com.lorralia.meizhu.fragment.my.pay;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.widget.NumberKeyboardView;

import org.robolectric.RuntimeEnvironment;

/**
 * Test-side input for the wallet's pads: the grid keyboards of the pay-password dialogs (keys 1-9, a
 * blank, 0, delete), the number keyboard of the pay-password boxes, and the confirm button of the
 * picker popup shown last.
 */
public final class PayPads {

    private PayPads() {
    }

    /** Taps the digits of pin on a grid keyboard (UnBindPawDialog, PayPassView). */
    public static void typeOnGrid(GridView grid, String pin) {
        for (char c : pin.toCharArray()) {
            // Digits 1-9 sit at positions 0-8, position 9 is blank and 0 is at 10, so "105" taps
            // positions 0, 10 and 4. A non-digit character gives a position outside the grid.
            grid.getAdapter().getView(c == '0' ? 10 : c - '1', null, grid).performClick();
        }
    }

    /** Taps the digits of pin on a NumberKeyboardView. */
    public static void typeOnKeyboard(NumberKeyboardView keyboard, String pin) {
        int[] ids = {R.id.number_key_0, R.id.number_key_1, R.id.number_key_2, R.id.number_key_3, R.id.number_key_4,
                R.id.number_key_5, R.id.number_key_6, R.id.number_key_7, R.id.number_key_8, R.id.number_key_9};
        for (char c : pin.toCharArray()) {
            // ids is indexed by digit value, so '7' clicks number_key_7.
            keyboard.findViewById(ids[c - '0']).performClick();
        }
    }

    /** The content of the popup window shown last (a picker). */
    public static View popup() {
        // Reads the last popup window Robolectric recorded for the application, which could be an
        // older picker if the expected one did not open.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** Confirms the bank picker shown last on its current row (the first bank). */
    public static void confirmPicker() {
        popup().findViewById(R.id.set).performClick();
    }

    public static String text(android.app.Activity screen, int id) {
        // Searches from the activity's decor view, so ids anywhere in its window are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The view must be a TextView; any other type throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
