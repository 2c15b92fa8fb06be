/*
 * Checks paying two kinds of bill from the wallet: the app's own orders, and the apartment's
 * deduction bills shown after textView20 switches the list. Each payment passes through a dialog
 * choosing the balance and then the pay-password pad, and balanceIs finally reads the wallet
 * screen. The first test also runs ZkMqttService, and after a paid order it looks for the refresh
 * broadcast. tearDown destroys that service before stopping the backend.
 */
package com.lorralia.meizhu.fragment.my.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.fragment.my.pay.MySettingPayActivity;
import com.lorralia.meizhu.fragment.my.pay.PayPads;
import com.lorralia.meizhu.service.ZkMqttService;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Pay the app's own orders and the apartment's deduction bills from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class PayRoomActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    /**
     * Set only by the test that starts the service; tearDown destroys it only when it is set.
     */
    private ServiceController<ZkMqttService> service;

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13911001102", "abc12345");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        Backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Builds and binds a new holder for the position instead of reading an on-screen child, so
        // any position can be read whether or not it is laid out. The raw Adapter type needs the
        // unchecked suppression.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String texts(RecyclerView list, int position) {
        return AppDriver.texts(row(list, position)).toString();
    }

    private RecyclerView open() {
        driver.start(new Intent(app, PayRoomActivity.class));
        // The activity loads its list asynchronously, so it is given time before recycle is
        // returned.
        driver.settle(1000, 300);
        return driver.current().findViewById(R.id.recycle);
    }

    /** Enters the pin on the pay-password dialog shown, then lets the payment run. */
    private void payWith(String pin) {
        // settle lets the pad dialog open before it is looked up.
        driver.settle(0, 0);
        Dialog pad = driver.shownDialog();
        PayPads.typeOnGrid((GridView) pad.findViewById(R.id.gv_pass), pin);
    }

    private boolean balanceIs(String balance) {
        driver.start(new Intent(app, MySettingPayActivity.class));
        return driver.waitFor(() -> balance.equals(PayPads.text(driver.current(), R.id.pay_text)), 10000);
    }

    private boolean refreshBroadcast() {
        // Scans the broadcasts recorded by Robolectric for the action "action.refreshFriend".
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("action.refreshFriend".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private void chooseWallet(RecyclerView list, int position) {
        // Each call binds a new row for the click. The balance option is chosen in the method
        // dialog, and confirming it opens the pad.
        row(list, position).findViewById(R.id.ll_order_pay).performClick();
        driver.settle(0, 0);
        Dialog select = driver.shownDialog();
        select.findViewById(R.id.ll_yue_pay).performClick();
        select.findViewById(R.id.tv_confirm_pay).performClick();
    }

    @Test
    public void anOrderPaidFromTheBalanceIsMarkedPaidAndAnnouncedOnTheBroker() {
        // Runs the service's create and startCommand with flags 0 and start id 1, passing the
        // account's phone number as an extra.
        Intent intent = new Intent(app, ZkMqttService.class).putExtra("phonenumber", "13911001102");
        service = Robolectric.buildService(ZkMqttService.class, intent).create().startCommand(0, 1);
        RecyclerView list = open();
        // meizhubao_red is expected to be visible when the screen opens, and the first order, for
        // 30.00, is unpaid.
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.meizhubao_red).getVisibility());
        assertTrue(texts(list, 0).contains("待支付"));
        assertTrue(texts(list, 0).contains("30.00"));

        // The second order is refused by the server for an insufficient balance, even with the
        // right pin.
        chooseWallet(list, 1);
        payWith("123456");
        assertTrue(driver.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Paying the first order marks it paid, shows the success dialog, leaves the second unpaid
        // and sends the refresh broadcast. The 70.00 balance is what remains after the 30.00
        // order.
        chooseWallet(list, 0);
        payWith("123456");
        assertTrue(driver.waitFor(() -> texts(list, 0).contains("已支付"), 10000));
        assertTrue(AppDriver.texts(driver.shownDialog().getWindow().getDecorView()).contains("缴费成功"));
        assertTrue(texts(list, 1).contains("待支付"));
        assertTrue(driver.waitFor(this::refreshBroadcast, 10000));
        assertTrue(balanceIs("70.00"));
    }

    @Test
    public void aDeductionBillNeedsTheRightPayPasswordThenLeavesTheUnpaidOnes() {
        RecyclerView list = open();
        // textView20 switches the list to MyPayRoomAdapter with two bills; the second has no pay
        // button.
        driver.tap(R.id.textView20);
        assertTrue(driver.waitFor(() -> list.getAdapter() instanceof MyPayRoomAdapter && list.getAdapter().getItemCount() == 2, 10000));
        assertTrue(texts(list, 0).contains("11月水电费"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.order_pay).getVisibility());

        row(list, 0).findViewById(R.id.order_pay).performClick();
        // The wrong pin leaves the same pad open, so the right pin is typed on that pad without
        // reopening it.
        payWith("111111");
        assertTrue(driver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        PayPads.typeOnGrid((GridView) driver.shownDialog().findViewById(R.id.gv_pass), "123456");
        assertTrue(driver.waitFor(() -> texts(list, 0).contains("已支付"), 10000));

        com.google.android.material.tabs.TabLayout tabs = driver.current().findViewById(R.id.tabLayout);
        // Once the bill is paid, tab 1 has no bills left, and the wallet shows 54.50.
        tabs.getTabAt(1).select();
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 0, 10000));
        assertTrue(balanceIs("54.50"));
    }
}
