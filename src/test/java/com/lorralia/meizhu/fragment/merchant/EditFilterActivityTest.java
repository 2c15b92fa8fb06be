/*
 * Opens the merchant filter screen with a date range and one merchant id already chosen, ticks a
 * second merchant and confirms. It then reads the result the screen set before finishing. The list
 * is filled from the stub backend for the logged-in merchant, and the passed id marks its row as
 * ticked.
 */
package com.lorralia.meizhu.fragment.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merchant filter screen returns the dates and the merchants ticked with result 1001. */
@RunWith(RobolectricTestRunner.class)
public class EditFilterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void ticksAMerchantAndReturnsTheFilter() {
        driver.logIn("13900001500", "abc12345");
        Activity screen = driver.start(new Intent(app, EditFilterActivity.class)
                .putExtra("startTime", "2026-12-01").putExtra("endTime", "2026-12-10").putExtra("merchantIds", "1591"));
        RecyclerView list = screen.findViewById(R.id.recycle);
        // Exactly three rows, the shops of this account.
        assertTrue(driver.waitFor(() -> list.getChildCount() == 3, 10000));

        // The user's three shops, the one passed in ticked.
        assertEquals("美筑食堂", AppDriver.texts(list.getChildAt(1)).get(0));
        // The ticked state is read from the resource each check-box drawable was created from.
        assertEquals(R.mipmap.check_yes, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.check_box)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.check_no, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.check_box)).getDrawable()).getCreatedFromResId());

        // Tapping the unticked row 0 ticks it as well, so both ids come back.
        list.getChildAt(0).performClick();
        driver.tap(R.id.btn_ok);

        assertTrue(screen.isFinishing());
        assertEquals(1001, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Ids come back comma-joined with no spaces, and the dates passed in are returned
        // unchanged.
        assertEquals("1590,1591", result.getStringExtra("merchantIds"));
        assertEquals("2026-12-01", result.getStringExtra("startTime"));
        assertEquals("2026-12-10", result.getStringExtra("endTime"));
    }
}
