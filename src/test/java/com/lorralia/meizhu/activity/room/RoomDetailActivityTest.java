/*
 * Robolectric test of RoomDetailActivity. It is started directly with a room's JSON in the
 * "decrypt" extra and a stay's dates, and the test checks the price, facilities and image list
 * before booking through to ConfirmOrderActivity.
 */
package com.lorralia.meizhu.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older full-screen room detail (started by nothing in the app): its images and facilities, then booking. */
@RunWith(RobolectricTestRunner.class)
public class RoomDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void detailShowsTheRoomAndBooksIt() {
        driver.logIn("13900001200", "abc12345");
        // The images field is a comma-separated list. The screen shows one item per entry, so two
        // names give the count of 2 checked below. The remark's comma-separated facilities are
        // shown joined by four spaces.
        String detail = "{\"id\":101,\"images\":\"a.jpg,b.jpg\",\"apartmentRoomTypeVO\":{\"price\":150.00,\"remark\":\"独立卫浴,空调\"}}";
        Activity screen = driver.start(new Intent(app, RoomDetailActivity.class).putExtra("decrypt", detail)
                .putExtra("startTime", TimeUtils.getDate("yyyy-MM-dd")).putExtra("endTime", TimeUtils.getAddDate("yyyy-MM-dd", 2)));
        driver.settle(0, 0);
        assertEquals("¥150.00", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("独立卫浴    空调", ((TextView) screen.findViewById(R.id.remork)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycle)).getAdapter().getItemCount());

        driver.tap(R.id.submit);
        assertTrue(driver.waitFor(() -> driver.current() instanceof ConfirmOrderActivity, 10000));
        assertTrue(AppDriver.texts(driver.current().getWindow().getDecorView()).contains("共2晚"));
        assertTrue(AppDriver.texts(driver.current().getWindow().getDecorView()).contains("500.00(元)"));
    }
}
