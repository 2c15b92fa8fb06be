/*
 * Checks the my-rooms screen for a guest with one camp room and one booked room. The door password
 * of the booked room is fetched, unmasked, kept when a change is cancelled, and changed when
 * confirmed. Checking out from the orders screen removes the room, and the password screen refuses
 * a room that was not booked. booked and password look up the row again on every call because the
 * list reloads after each action. outcome closes each result dialog so the next step starts with
 * no dialog shown.
 */
package com.lorralia.meizhu.fragment.my.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * My rooms of a guest who lives in a camp room and has booked A201: the door password fetched,
 * shown and changed; the orders opened from the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRoomActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13900001201", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Polls until the booked-rooms list (recycle) holds exactly one child, then returns it. If the
     * list stays empty or grows, the assert fails.
     */
    private View booked(Activity screen) {
        RecyclerView rooms = screen.findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> rooms.getChildCount() == 1, 10000));
        return rooms.getChildAt(0);
    }

    /**
     * Reads the room_password text of the current booked row; it is empty before a password is
     * fetched.
     */
    private String password(Activity screen) {
        return ((TextView) booked(screen).findViewById(R.id.room_password)).getText().toString();
    }

    /** Closes the outcome dialog after checking its message, then lets the list reload. */
    private void outcome(String message) {
        // The dialog is looked up on every poll, because it appears only after the server answers.
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && AppDriver.texts(driver.shownDialog().getWindow().getDecorView()).contains(message), 10000));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        driver.settle(300, 100);
    }

    @Test
    public void doorPasswordFetchedShownAndChanged() {
        Activity screen = driver.start(new Intent(app, MyRoomActivity.class));
        // recycle1 lists the camp rooms; its single row's first text is the camp room's address.
        RecyclerView camp = screen.findViewById(R.id.recycle1);
        assertTrue(driver.waitFor(() -> camp.getChildCount() == 1, 10000));
        assertEquals("一号营地3栋201", AppDriver.texts(camp.getChildAt(0)).get(0));
        // A booked room with no password shows its number, its type and the fetch button.
        assertTrue(AppDriver.texts(booked(screen)).containsAll(java.util.Arrays.asList("A201", "双人间", "获取密码")));
        assertEquals("", password(screen));

        // No password yet: the button fetches one at once.
        booked(screen).findViewById(R.id.update_room_paw).performClick();
        // When there is no password yet, one tap fetches it with no question asked, and only the
        // outcome dialog appears.
        outcome("获取房间密码成功");
        // The new password is shown masked as six asterisks, and the button changes to the change
        // action.
        assertTrue(driver.waitFor(() -> "******".equals(password(screen)), 10000));
        assertTrue(AppDriver.texts(booked(screen)).contains("修改密码"));
        // istrue switches the row to the real password, which must be six digits.
        booked(screen).findViewById(R.id.istrue).performClick();
        driver.settle(0, 0);
        String first = password(screen);
        assertTrue(first, first.matches("\\d{6}"));

        // Changing it asks first; backing out keeps it.
        booked(screen).findViewById(R.id.update_room_paw).performClick();
        // The question dialog is recognised by its cancle button, which the outcome dialog lacks.
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null && driver.shownDialog().findViewById(R.id.cancle) != null, 10000));
        driver.shownDialog().findViewById(R.id.cancle).performClick();
        driver.settle(300, 100);
        assertEquals(first, password(screen));

        booked(screen).findViewById(R.id.update_room_paw).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null && driver.shownDialog().findViewById(R.id.cancle) != null, 10000));
        // ok confirms the change; the new password must again be six digits and differ from the
        // first.
        driver.shownDialog().findViewById(R.id.ok).performClick();
        outcome("修改房间密码成功");
        assertTrue(driver.waitFor(() -> password(screen).matches("\\d{6}") && !first.equals(password(screen)), 10000));

        // The password screen shows the same one.
        Activity paw = driver.start(new Intent(app, UpdateRoomPawActivity.class).putExtra("id", 103));
        TextView shown = paw.findViewById(R.id.room_paw_show);
        String now = password(screen);
        assertTrue(driver.waitFor(() -> now.equals(shown.getText().toString()), 10000));
        assertNotEquals(first, now);
    }

    @Test
    public void checkedOutRoomLeavesMyRooms() {
        Activity screen = driver.start(new Intent(app, MyRoomActivity.class));
        booked(screen);
        // tv_right in the title bar opens the orders screen, which holds this guest's three
        // orders.
        driver.tap(R.id.tv_right);
        assertTrue(driver.waitFor(() -> driver.current() instanceof OrderActivity, 10000));
        RecyclerView orders = driver.current().findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> orders.getAdapter().getItemCount() == 3, 10000));
        // Each position is scrolled into view so that its holder exists. On the A201 row,
        // order_pay acts as the check-out button.
        for (int i = 0; i < 3; i++) {
            orders.scrollToPosition(i);
            driver.settle(0, 0);
            View row = orders.findViewHolderForAdapterPosition(i).itemView;
            if (AppDriver.texts(row).contains("A201")) {
                row.findViewById(R.id.order_pay).performClick();
            }
        }
        // Confirming the check-out only submits a request; the toast text confirms that the
        // request was sent.
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null && driver.shownDialog().findViewById(R.id.confirm_ok) != null, 10000));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
        assertTrue(driver.waitFor(() -> "退房申请已提交".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));

        // A fresh screen is opened after the check-out. The camp room is still listed, and once
        // the list settles the booked list has no items.
        Activity again = driver.start(new Intent(app, MyRoomActivity.class));
        RecyclerView camp = again.findViewById(R.id.recycle1);
        assertTrue(driver.waitFor(() -> camp.getChildCount() == 1, 10000));
        driver.settle(300, 100);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recycle)).getAdapter().getItemCount());
    }

    @Test
    public void passwordOfARoomNotBookedIsRefused() {
        // Room 101 is not booked by this guest, so the server's refusal comes as a toast and the
        // password field stays empty.
        Activity paw = driver.start(new Intent(app, UpdateRoomPawActivity.class).putExtra("id", 101));
        driver.settle(300, 100);
        assertTrue(driver.waitFor(() -> "您没有预订该房间".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertEquals("", ((TextView) paw.findViewById(R.id.room_paw_show)).getText().toString());
    }
}
