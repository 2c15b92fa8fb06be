/*
 * Starts RoomCardActivity without a server or login and checks that its list holds ten rows,
 * reading the first row's leading text. It then taps the title's right action and checks that the
 * screen now current is RoomCardRecoedActivity, that it shows 记录, and that its list has the same
 * ten rows. Last, it checks that tapping setting_back finishes that records screen.
 */
package com.lorralia.meizhu.fragment.my.roomcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Room cards: the card list opens its records screen, both show their rows. */
@RunWith(RobolectricTestRunner.class)
public class RoomCardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Test
    public void cardsOpenTheRecords() {
        Activity cards = driver.start(new Intent(app, RoomCardActivity.class));
        // settle(0, 0) runs pending work before the list is read, so the adapter and the child at
        // index 0 exist.
        driver.settle(0, 0);
        RecyclerView list = cards.findViewById(R.id.recycle);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("你好你好你好0", AppDriver.texts(list.getChildAt(0)).get(0));

        driver.tap(R.id.tv_right);
        driver.settle(0, 0);
        // current() is read after the settle, so it returns the screen the tap opened rather than
        // cards.
        Activity records = driver.current();
        assertTrue(records instanceof RoomCardRecoedActivity);
        assertTrue(AppDriver.texts(records.getWindow().getDecorView()).contains("记录"));
        RecyclerView recoed = records.findViewById(R.id.recycle);
        assertEquals(10, recoed.getAdapter().getItemCount());
        assertEquals("你好你好你好0", AppDriver.texts(recoed.getChildAt(0)).get(0));

        driver.tap(R.id.setting_back);
        assertTrue(records.isFinishing());
    }
}
