/*
 * Checks the room-orders screen for a guest with three orders, each in a different state. It
 * covers paying from the wallet, a wrong pay password, cancelling, checking out, the status tabs
 * and the details screen. setUp opens the list and waits for all three orders, so every test
 * starts from the full list. Rows are always found by room number through row, never by position,
 * because paying or cancelling reloads the list.
 */
package com.lorralia.meizhu.fragment.my.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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

import java.util.List;

/**
 * Room orders of a guest with an unpaid order (A102), a room in use (A201) and a cancelled
 * order (A301): pay, cancel, check out, filter, details.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    /**
     * screen and list are set again in setUp for every test.
     */
    private Activity screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13900001201", "abc12345");
        screen = driver.start(new Intent(app, OrderActivity.class));
        list = screen.findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 3, 10000));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The visible texts of the order row of a room, scrolled into view. */
    private View row(String room) {
        // Scrolls each position into view so that RecyclerView lays out and binds its holder. A
        // position not yet laid out gives a null holder and is skipped. The first row whose texts
        // include the room number is returned; if none does, the AssertionError fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            driver.settle(0, 0);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && AppDriver.texts(holder.itemView).contains(room)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no order of " + room);
    }

    private List<String> texts(String room) {
        return AppDriver.texts(row(room));
    }

    /** Waits until the row of the room shows the status. */
    private void assertStatus(String room, String status) {
        // The failure message uses the texts at the time of the call, while the poll reads the row
        // again on every try.
        assertTrue(texts(room).toString(), driver.waitFor(() -> texts(room).contains(status), 10000));
    }

    private void confirmOrderDialog() {
        // The confirm dialog is recognised by confirm_ok, which other dialogs lack.
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null && driver.shownDialog().findViewById(R.id.confirm_ok) != null, 10000));
        driver.shownDialog().findViewById(R.id.confirm_ok).performClick();
    }

    private void pay(String room, String password) {
        // Opens the pad from the row's pay button, then taps one key per digit.
        row(room).findViewById(R.id.order_pay).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null && driver.shownDialog().findViewById(R.id.gv_pass) != null, 10000));
        android.widget.GridView keys = driver.shownDialog().findViewById(R.id.gv_pass);
        for (char c : password.toCharArray()) {
            // The grid's keys 1 to 9 sit at positions 0 to 8 and key 0 sits at position 10. For
            // example, "123456" taps positions 0 to 5, and "654321" taps 5 down to 0.
            keys.getAdapter().getView(c == '0' ? 10 : c - '1', null, keys).performClick();
        }
    }

    @Test
    public void unpaidOrderIsPaidFromTheWallet() {
        // The unpaid row offers cancel and pay and shows the price per day and the total. The room
        // in use offers check-out but not cancel.
        assertTrue(texts("A102").containsAll(java.util.Arrays.asList("待付款", "取消订单", "支付", "¥ 150.00/天", "¥ 350.00")));
        assertTrue(texts("A201").containsAll(java.util.Arrays.asList("已入住", "退房")));
        assertFalse(texts("A201").contains("取消订单"));
        // A cancelled order offers neither paying nor cancelling.
        List<String> cancelled = texts("A301");
        assertTrue(cancelled.contains("交易取消"));
        assertFalse(cancelled.contains("支付") || cancelled.contains("取消订单") || cancelled.contains("退房"));

        // The right pin brings the success dialog. Once it is closed, the row shows its new status
        // with check-out offered and pay gone.
        pay("A102", "123456");
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.pay_success_ok) != null, 10000));
        driver.shownDialog().findViewById(R.id.pay_success_ok).performClick();
        assertStatus("A102", "待入住");
        assertTrue(texts("A102").contains("退房"));
        assertFalse(texts("A102").contains("支付"));
    }

    @Test
    public void wrongPayPasswordLeavesTheOrderUnpaid() {
        // A wrong pin brings the error toast and leaves the pad open with its first cell empty.
        // Closing the pad leaves the order unpaid.
        pay("A102", "654321");
        driver.settle(300, 100);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // The pad stays open and empty for another try.
        assertNotNull(driver.shownDialog().findViewById(R.id.gv_pass));
        assertEquals("", ((TextView) driver.shownDialog().findViewById(R.id.tv_pass1)).getText().toString());
        driver.shownDialog().findViewById(R.id.close).performClick();
        driver.settle(300, 100);
        assertTrue(texts("A102").contains("待付款"));
    }

    @Test
    public void cancelAndCheckOutAfterConfirming() {
        // Backing out of the question changes nothing.
        row("A102").findViewById(R.id.order_cancle).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null && driver.shownDialog().findViewById(R.id.confirm_cancel) != null, 10000));
        // The question shows the order_text string resource.
        assertTrue(AppDriver.texts(driver.shownDialog().getWindow().getDecorView()).contains(app.getString(R.string.order_text)));
        driver.shownDialog().findViewById(R.id.confirm_cancel).performClick();
        driver.settle(300, 100);
        assertTrue(texts("A102").contains("待付款"));

        // The second time the cancel is confirmed, so the order becomes cancelled, a toast
        // confirms it, and the pay button goes.
        row("A102").findViewById(R.id.order_cancle).performClick();
        confirmOrderDialog();
        assertStatus("A102", "交易取消");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(texts("A102").contains("支付"));

        // On the room in use, order_pay acts as check-out; once confirmed, the row leaves
        // check-out for the after-sale status.
        row("A201").findViewById(R.id.order_pay).performClick();
        confirmOrderDialog();
        assertStatus("A201", "售后中");
        assertFalse(texts("A201").contains("退房"));
    }

    @Test
    public void tabFiltersAndRowOpensDetails() {
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // Tab 1 keeps one order and tab 5 keeps only the cancelled one; tab 0 brings back all
        // three.
        tabs.getTabAt(1).select();
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        tabs.getTabAt(5).select();
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 1 && texts("A301").contains("交易取消"), 10000));
        tabs.getTabAt(0).select();
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 3, 10000));

        // Clicking a row opens OrderInFoActivity. The price of 150.00 per day times 2 days gives
        // the 300.00 shown there.
        row("A102").performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof OrderInFoActivity, 10000));
        List<String> details = AppDriver.texts(driver.current().getWindow().getDecorView());
        assertTrue(details.toString(), details.containsAll(java.util.Arrays.asList("RO1201001", "2027-06-01 - 2027-06-03",
                "A102", "王五", "139****1201", "200.00（元）", "150.00（元）", "2（天）", "300.00（元）")));
    }
}
