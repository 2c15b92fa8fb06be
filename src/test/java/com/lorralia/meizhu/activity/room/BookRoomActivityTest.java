/*
 * Drives the room-booking screens under Robolectric against the test Backend, which is started
 * before and stopped after every test. Most tests begin with openChaoyang, which logs in, picks an
 * area in the province picker and waits for the area's room list. The helpers then walk view trees
 * to find wheels, texts, room rows, calendar days and notices. They chain the room sheet, order
 * form, pay dialogs and order list through one shared AppDriver, whose waitFor and settle calls
 * let replies from other threads land before each check.
 */
package com.lorralia.meizhu.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.fragment.my.leave.MyLeaveOkDialog;
import com.lorralia.meizhu.fragment.my.room.OrderActivity;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Book a room: the area from the province picker, the apartment's rooms, a room's sheet, the
 * order confirmed and paid from the wallet or left unpaid; and the checks on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRoomActivityTest {

    /**
     * The Robolectric application is used to build intents, grant permissions and read strings and
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every helper of a test shares this driver and reads the current activity and the shown
     * dialog through it.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Started before any login or screen request of the test.
        Backend.start();
        AppDriver.resetClickClock();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, as JUnit does for @After.
        Backend.stop();
    }

    /**
     * Opens the booking screen as the home tab does, for a user who has allowed location (AMap finds
     * no fix here), and picks 北京市 / 北京市 / 朝阳区 in the province picker.
     */
    private Activity openChaoyang() {
        // The form in bookingLeftUnpaidShowsAsUnpaidOrder expects this login's phone number in its
        // phone field.
        driver.logIn("13900001200", "abc12345");
        // All three location permissions are granted before the screen starts.
        // locationOffLeavesTheChoiceToTheUser grants none and switches GPS off instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Activity screen = driver.start(new Intent(app, BookRoomActivity.class));
        driver.settle(300, 100);
        screen.findViewById(R.id.lin_choose_city).performClick();
        // The picker is taken as the latest dialog Robolectric recorded, so it must be opened just
        // before this line.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = new ArrayList<>();
        // collect walks the decor view depth first, so the wheels land in layout order and index 2
        // is the third wheel.
        collect(picker.getWindow().getDecorView(), WheelView.class, wheels);
        // Only the third wheel is moved, to item 2. The first two wheels keep their first items.
        wheels.get(2).setCurrentItem(2);
        // The confirm button is found by its text, since the picker is reached only through its
        // window.
        textView(picker.getWindow().getDecorView(), "确定").performClick();
        TextView address = screen.findViewById(R.id.textView16);
        // Polls for up to 10 s until the label names the area's apartment.
        assertTrue(driver.waitFor(() -> "美住公寓(朝阳店)".equals(address.getText().toString()), 10000));
        // The wait below needs both the count and at least one laid-out child, since room() reads
        // view holders and those exist only for laid-out rows.
        RecyclerView rooms = screen.findViewById(R.id.recycle_room_list);
        // A102 and A201 are held by another guest's orders.
        assertTrue(driver.waitFor(() -> rooms.getAdapter().getItemCount() == 3 && rooms.getChildCount() > 0, 10000));
        return screen;
    }

    /**
     * Depth-first pre-order walk: a view is added before its children, so the list follows the
     * tree's order. Only ViewGroups are descended into. A match that is itself a group is added
     * and then searched as well.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /**
     * Returns the first TextView in depth-first order whose whole text equals the string; partial
     * matches don't count. With no match, the test fails with an AssertionError rather than
     * getting null.
     */
    private static TextView textView(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView t : all) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError("no text " + text);
    }

    /** The room row with the given number in the room list, scrolled into view. */
    private View room(Activity screen, String number) {
        RecyclerView rooms = screen.findViewById(R.id.recycle_room_list);
        for (int i = 0; i < rooms.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the looper settled before its holder is asked for.
            // findViewHolderForAdapterPosition gives null for rows not laid out, and such rows are
            // skipped. A number found in no row fails the test.
            rooms.scrollToPosition(i);
            driver.settle(0, 0);
            RecyclerView.ViewHolder row = rooms.findViewHolderForAdapterPosition(i);
            // List.contains compares whole strings, so a row matches only if one of its texts
            // equals the number exactly.
            if (row != null && AppDriver.texts(row.itemView).contains(number)) {
                return row.itemView;
            }
        }
        throw new AssertionError("no room " + number);
    }

    /** Taps a room, waits for its sheet, books it there and waits for the order form. */
    private Activity bookRoom(Activity screen, String number) {
        room(screen, number).performClick();
        // A dialog alone is not enough for this wait. It also needs the ll_pay button, which marks
        // the room sheet.
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.ll_pay) != null, 10000));
        driver.shownDialog().findViewById(R.id.ll_pay).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof ConfirmOrderActivity, 10000));
        // Returns the order form, which the callers read for texts or finish.
        return driver.current();
    }

    /** Types the pay password on the keypad of the shown password dialog. */
    static void typePayPassword(AppDriver driver, String password) {
        // Each key view comes from the keypad's adapter with no view to reuse, and its click is
        // then performed.
        android.widget.GridView keys = driver.shownDialog().findViewById(R.id.gv_pass);
        for (char c : password.toCharArray()) {
            // Keys '1' to '9' sit at positions 0 to 8 and '0' at position 10. For "123456" the
            // clicks land on positions 0, 1, 2, 3, 4 and 5.
            int position = c == '0' ? 10 : c - '1';
            keys.getAdapter().getView(position, null, keys).performClick();
        }
    }

    @Test
    public void bookingLeftUnpaidShowsAsUnpaidOrder() {
        Activity screen = openChaoyang();
        // A101 is free here, unlike in heldRoomAndEmptyPhoneAreRefused, which books it through the
        // API first.
        Activity confirm = bookRoom(screen, "A101");
        // The pre-order of one night from today, and the booker's name and phone.
        List<String> texts = AppDriver.texts(confirm.getWindow().getDecorView());
        // The whole text list is the failure message, so a failed check shows everything the form
        // displayed.
        assertTrue(texts.toString(), texts.contains("共1晚"));
        assertTrue(texts.contains("A101"));
        assertTrue(texts.contains("李四"));
        assertEquals("13900001200", ((TextView) confirm.findViewById(R.id.edit_person_phone)).getText().toString());
        // 350.00 is the one-night amount. The pay dialog below must show the same sum.
        assertTrue(texts.contains("350.00(元)"));

        // Submitting brings up the pay dialog, which is recognised by its to_pay button.
        driver.tap(R.id.tv_submit);
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.to_pay) != null, 10000));
        assertTrue(AppDriver.texts(driver.shownDialog().getWindow().getDecorView()).contains("金额 350.00 元"));
        // Declining to pay leaves the order unpaid and shows the order list.
        driver.shownDialog().dismiss();
        // Dismissing the pay dialog without paying still leads on to the order list.
        assertTrue(driver.waitFor(() -> driver.current() instanceof OrderActivity, 10000));
        // Both the order form and the booking screen are finishing, so neither stays under the
        // order list.
        assertTrue(confirm.isFinishing());
        assertTrue(screen.isFinishing());
        RecyclerView orders = driver.current().findViewById(R.id.recycle);
        // Exactly one order, the new one, is expected for this user.
        assertTrue(driver.waitFor(() -> orders.getChildCount() == 1, 10000));
        List<String> row = AppDriver.texts(orders.getChildAt(0));
        // One row must show the room, the unpaid state and the 支付 action together.
        assertTrue(row.toString(), row.contains("A101") && row.contains("待付款") && row.contains("支付"));
    }

    @Test
    public void bookingPaidFromWallet() {
        Activity screen = openChaoyang();
        // The form returned by bookRoom becomes current, so the tap below reaches its submit
        // button.
        bookRoom(screen, "A202");
        driver.tap(R.id.tv_submit);
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.to_pay) != null, 10000));
        // Choosing to pay opens the password dialog, which the next wait recognises by its gv_pass
        // keypad.
        driver.shownDialog().findViewById(R.id.to_pay).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.gv_pass) != null, 10000));
        // This password leads this user's wallet payment on to the success dialog.
        typePayPassword(driver, "123456");
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.pay_success_ok) != null, 10000));
        // The current activity is captured while the success dialog shows, so it can be checked
        // for finishing after the dialog is confirmed.
        Activity confirm = driver.current();
        driver.shownDialog().findViewById(R.id.pay_success_ok).performClick();
        // Confirming success finishes the order form. By then the booking screen is finishing too.
        assertTrue(driver.waitFor(confirm::isFinishing, 10000));
        assertTrue(screen.isFinishing());

        // Paid from today on: the guest is in.
        Activity orders = driver.start(new Intent(app, OrderActivity.class));
        // The order list is started by hand here, because paying closes the screens without
        // opening it, unlike the unpaid path.
        RecyclerView list = orders.findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> list.getChildCount() == 1, 10000));
        List<String> row = AppDriver.texts(list.getChildAt(0));
        // A stay paid from today shows as checked in, with a check-out action.
        assertTrue(row.toString(), row.contains("A202") && row.contains("已入住") && row.contains("退房"));
    }

    @Test
    public void anotherApartmentOfTheArea() {
        Activity screen = openChaoyang();
        // Opens the apartment chooser for the area picked in openChaoyang.
        driver.tap(R.id.lin_choose_quyu);
        driver.settle(0, 0);
        RecyclerView apartments = driver.shownDialog().findViewById(R.id.recycle);
        // The chosen area has two apartments.
        assertEquals(2, apartments.getAdapter().getItemCount());
        ((View) textView(apartments, "美住公寓(望京店)").getParent()).performClick();
        driver.settle(0, 0);
        // The choice is applied only when leave_ok is pressed.
        driver.shownDialog().findViewById(R.id.leave_ok).performClick();
        TextView address = screen.findViewById(R.id.textView16);
        assertTrue(driver.waitFor(() -> "美住公寓(望京店)".equals(address.getText().toString()), 10000));
        RecyclerView rooms = screen.findViewById(R.id.recycle_room_list);
        // The Wangjing apartment lists a single room.
        assertTrue(driver.waitFor(() -> rooms.getAdapter().getItemCount() == 1, 10000));
        // Settles so the row is bound before its texts are read.
        driver.settle(0, 0);
        assertTrue(AppDriver.texts(rooms).contains("C101"));
    }

    @Test
    public void searchTakesThePriceAndTheTypeFilters() {
        Activity screen = openChaoyang();
        RecyclerView rooms = screen.findViewById(R.id.recycle_room_list);
        // A price from the dialog's tags applies when the search button is pressed.
        driver.tap(R.id.tv_price);
        // Settles so the price dialog is shown before its tag list is read.
        driver.settle(0, 0);
        RecyclerView tags = driver.shownDialog().findViewById(R.id.rcy);
        textView(tags, "¥200-300").performClick();
        // img_yes closes the dialog and writes the price to the screen's label, but the rooms are
        // not reloaded yet.
        driver.shownDialog().findViewById(R.id.img_yes).performClick();
        driver.settle(0, 0);
        assertEquals("¥200-300", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        // The rooms are reloaded only by this search button, using the price filter set above.
        driver.tap(R.id.tv_find_house_type);
        // Of the three rooms, only A202 falls within ¥200-300.
        assertTrue(driver.waitFor(() -> rooms.getAdapter().getItemCount() == 1, 10000));
        driver.settle(0, 0);
        assertTrue(AppDriver.texts(rooms).contains("A202"));

        // A range dragged on the bar: ¥200 ~ 500 keeps the double rooms (260) and drops the single (150).
        driver.tap(R.id.tv_price);
        driver.settle(0, 0);
        com.lorralia.meizhu.widget.RangeBar bar = driver.shownDialog().findViewById(R.id.rangeBar);
        // The left slider moves from stop 0 to stop 2 and the right one from stop 11 to stop 5.
        // The label check below shows stops 2 and 5 stand for 200 and 500.
        drag(bar, 0, 2);
        drag(bar, 11, 5);
        assertEquals("¥200 ~ 500", ((TextView) driver.shownDialog().findViewById(R.id.tv_price)).getText().toString());
        driver.shownDialog().findViewById(R.id.img_yes).performClick();
        driver.settle(0, 0);
        driver.tap(R.id.tv_find_house_type);
        assertTrue(driver.waitFor(() -> rooms.getAdapter().getItemCount() == 1, 10000));

        // A type label narrows the rooms to that type.
        RecyclerView types = screen.findViewById(R.id.recycle_room_type_list);
        // The first type label is the catch-all 全部房型, ahead of the room types.
        assertEquals("全部房型", AppDriver.texts(types.getChildAt(0)).get(0));
        ((View) textView(types, "套房").getParent()).performClick();
        // Choosing 套房 leaves no room in the list. The empty list brings up the no_list view.
        assertTrue(driver.waitFor(() -> rooms.getAdapter().getItemCount() == 0, 10000));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_list).getVisibility());
    }

    @Test
    public void thePriceDialogOutlivesARecreatedScreen() {
        // Logs in and grants location as openChaoyang does, but picks no area; the dialog needs
        // only the started screen.
        driver.logIn("13900001200", "abc12345");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        driver.start(new Intent(app, BookRoomActivity.class));
        driver.tap(R.id.tv_price);
        driver.settle(0, 0);
        // After the screen is rebuilt, the price dialog must still be among the new activity's
        // fragments.
        BookRoomActivity again = (BookRoomActivity) driver.recreate();
        driver.settle(0, 0);
        assertTrue(again.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.lorralia.meizhu.utils.RoomPriceDialog));
    }

    @Test
    public void aRecreatedScreenClosesTheRoomSheet() {
        room(openChaoyang(), "A202").performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.ll_pay) != null, 10000));
        // Unlike the price dialog, the room sheet must not come back: after the rebuild no
        // RoomTypeDialog is left.
        BookRoomActivity again = (BookRoomActivity) driver.recreate();
        driver.settle(300, 100);
        assertTrue(again.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.lorralia.meizhu.utils.RoomTypeDialog));
    }

    @Test
    public void locationOffLeavesTheChoiceToTheUser() {
        driver.logIn("13900001200", "abc12345");
        android.location.LocationManager location = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is switched off and no location permission is granted, so the screen starts on its
        // location-off path.
        shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        Activity screen = driver.start(new Intent(app, BookRoomActivity.class));
        driver.settle(300, 100);
        // The prompt offers ok and cancle buttons, and the test declines.
        assertNotNull(driver.shownDialog().findViewById(R.id.ok));
        driver.shownDialog().findViewById(R.id.cancle).performClick();
        driver.settle(300, 100);
        // After declining, the toast tells the user to choose the place by hand.
        assertEquals("未开启位置信息,请手动选择位置", ShadowToast.getTextOfLatestToast());
        // The driver's external list stays empty, so declining opened nothing through it.
        assertTrue(driver.external.isEmpty());
        // With no apartment chosen, a type label lists that type's rooms of every apartment.
        RecyclerView types = screen.findViewById(R.id.recycle_room_type_list);
        // More than one label means the room types have loaded after the catch-all one.
        assertTrue(driver.waitFor(() -> types.getChildCount() > 1, 10000));
        ((View) textView(types, "套房").getParent()).performClick();
        driver.settle(300, 100);
        // The screen stays current after a type is chosen.
        assertSame(screen, driver.current());
    }

    @Test
    public void calendarStayAndUnchosenEnd() {
        Activity screen = openChaoyang();
        driver.tap(R.id.ll_data);
        // The calendar dialog is kept, because the second half of the test opens it again and
        // clicks days in this same object.
        Dialog calendar = ShadowDialog.getLatestDialog();
        driver.settle(0, 0);
        // Check-in is two days from today and check-out five days from today, so the stay is 5 - 2
        // = 3 nights and the middle label reads 3天.
        String in = TimeUtils.getAddDate("yyyy-MM-dd", 2);
        String out = TimeUtils.getAddDate("yyyy-MM-dd", 5);
        day(calendar, in).performClick();
        day(calendar, out).performClick();
        calendar.findViewById(R.id.calendar_ok).performClick();
        TextView days = screen.findViewById(R.id.tv_middle);
        assertEquals("3天", days.getText().toString());
        // The start label shows the check-in day in the MM月dd日 form.
        assertEquals(TimeUtils.getAddDate("MM月dd日", 2), ((TextView) screen.findViewById(R.id.start_time)).getText().toString());

        // The chosen stay is what the room is booked for.
        Activity confirm = bookRoom(screen, "A202");
        // The order form takes the chosen stay of 共3晚 instead of the one-night default.
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("共3晚"));
        // Finishing the form returns to the booking screen for the second check.
        confirm.finish();
        driver.settle(0, 0);

        // Only a check-in day chosen: the screen goes back to one night from today.
        screen.findViewById(R.id.ll_data).performClick();
        // This time only the check-in day is clicked, so no end day is chosen.
        day(calendar, in).performClick();
        calendar.findViewById(R.id.calendar_ok).performClick();
        assertEquals("1天", days.getText().toString());
        // The fallback ignores the picked day: the end label shows tomorrow, not the day after the
        // picked check-in.
        assertEquals(TimeUtils.getAddDate("MM月dd日", 1), ((TextView) screen.findViewById(R.id.end_time)).getText().toString());
    }

    /** Drags a slider of the range bar from one step to another and lets go. */
    private static void drag(View bar, int from, int to) {
        // The touch points sit on a track inset 16 dp on each side, converted to pixels by the
        // screen density.
        float margin = 16 * bar.getResources().getDisplayMetrics().density;
        // Eleven equal steps give twelve stops, 0 to 11. On a 400-pixel bar at density 1, step is
        // (400 - 32) / 11, about 33.5, so stop 2 lies at x = 16 + 2 × 33.5 = 83.
        float step = (bar.getWidth() - 2 * margin) / 11;
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes down at the start stop, moves to the target stop 50 ms later and lifts
        // there 100 ms after the down, all at y = 10.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, margin + from * step, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, margin + to * step, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, margin + to * step, 10, 0));
    }

    private static View day(Dialog calendar, String date) {
        // Only laid-out cells are searched, so the date must be among the days the calendar shows.
        // A cell matches when its content description equals the yyyy-MM-dd date.
        RecyclerView cells = calendar.findViewById(R.id.calendar_days);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (date.equals(String.valueOf(cells.getChildAt(i).getContentDescription()))) {
                return cells.getChildAt(i);
            }
        }
        throw new AssertionError("no day " + date);
    }

    @Test
    public void heldRoomAndEmptyPhoneAreRefused() {
        Activity screen = openChaoyang();
        // A101 is booked elsewhere after the list was loaded: its sheet cannot book it.
        java.util.concurrent.atomic.AtomicReference<String> created = new java.util.concurrent.atomic.AtomicReference<>();
        // Books room id 101 from today to tomorrow directly through the API with the logged-in
        // session, after the list already shows A101 as free.
        com.lorralia.meizhu.http.RetrofitUtils.getInstance().getRoomCreate(SPUtils.getToken(app), SPUtils.getJti(app), 101,
                "13900001200", TimeUtils.getDate("yyyy-MM-dd"), TimeUtils.getAddDate("yyyy-MM-dd", 1))
                .subscribe(reply -> created.set(reply.getStatus()));
        // Waits for the reply status "200", so the booking exists before the sheet is used.
        assertTrue(driver.waitFor(() -> "200".equals(created.get()), 10000));
        room(screen, "A101").performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.ll_pay) != null, 10000));
        Dialog sheet = driver.shownDialog();
        sheet.findViewById(R.id.ll_pay).performClick();
        // Paying from the sheet now raises a MyLeaveOkDialog notice instead of opening the order
        // form.
        assertTrue(driver.waitFor(() -> notice(screen) != null, 10000));
        // The notice shows the app's book_room_text_16 string.
        assertTrue(AppDriver.texts(notice(screen).getView()).contains(app.getString(R.string.book_room_text_16)));
        // The screen stays current, and the sheet stays open behind the notice.
        assertTrue(screen == driver.current() && sheet.isShowing());

        // The order form needs a phone number.
        notice(screen).getView().findViewById(R.id.cancle).performClick();
        // The sheet is dismissed by hand before another room is tapped.
        sheet.dismiss();
        driver.settle(0, 0);
        Activity confirm = bookRoom(screen, "A202");
        // clean_phone empties the phone field that the form had filled in.
        driver.tap(R.id.clean_phone);
        driver.tap(R.id.tv_submit);
        driver.settle(300, 100);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The refused submit keeps the form open.
        assertFalse(confirm.isFinishing());
    }

    /**
     * Returns the first MyLeaveOkDialog whose view exists, or null, so waitFor can poll until the
     * notice is shown. A notice added but without a view yet is skipped.
     */
    private static MyLeaveOkDialog notice(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyLeaveOkDialog && ((MyLeaveOkDialog) f).getView() != null) {
                return (MyLeaveOkDialog) f;
            }
        }
        return null;
    }
}
