/*
 * Opens NovelVipActivity and taps its open-VIP image. It checks that a dialog of five price rows
 * appears, that a tapped row shows the selected check icon, and that the close button dismisses
 * the dialog.
 */
package com.lorralia.meizhu.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The novel membership page and its price options. */
@RunWith(RobolectricTestRunner.class)
public class NovelVipActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Test
    public void openVipShowsThePriceOptionsToPickFrom() {
        driver.start(new Intent(app, NovelVipActivity.class));
        driver.tap(R.id.img_open_vip);
        // settle(0, 0) runs a single 100 ms looper pass, enough for the dialog shown by the tap to
        // be attached before it is looked up.
        driver.settle(0, 0);
        Dialog prices = driver.shownDialog();
        assertNotNull(prices);
        RecyclerView list = prices.findViewById(R.id.rv_price);
        // getChildCount counts only the rows laid out, so 5 holds only while every option fits the
        // list.
        assertEquals(5, list.getChildCount());

        list.getChildAt(2).performClick();
        ImageView check = list.getChildAt(2).findViewById(R.id.check_status);
        // Drawables have no value equality, so the icon is compared by the resource it was loaded
        // from.
        assertEquals(R.mipmap.novel_price_yes_dot, shadowOf(check.getDrawable()).getCreatedFromResId());

        prices.findViewById(R.id.img_close).performClick();
        driver.settle(0, 0);
        assertNull(driver.shownDialog());
    }
}
