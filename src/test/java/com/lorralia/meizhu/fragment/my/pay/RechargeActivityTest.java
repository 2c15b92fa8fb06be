/*
 * Drives the recharge screen against the test backend. It covers a card recharge gated by the
 * pay-password pad, pay-SDK recharges that only raise the balance once the SDK reports them paid,
 * and the checks on amount and on WeChat being installed. balanceIs reopens the wallet screen each
 * time, so every balance check reads the server's current figure rather than a screen already
 * open.
 */
package com.lorralia.meizhu.fragment.my.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ListView;

import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Recharge the wallet from the wallet screen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        driver.logIn("13911001101", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Starts a fresh MySettingPayActivity and waits up to 10 s for pay_text to equal the expected
     * text. It returns the result instead of asserting, so each caller asserts it.
     */
    private boolean balanceIs(String balance) {
        driver.start(new Intent(app, MySettingPayActivity.class));
        return driver.waitFor(() -> balance.equals(PayPads.text(driver.current(), R.id.pay_text)), 10000);
    }

    @Test
    public void aCardRechargeNeedsTheRightPayPasswordAndAddsToTheBalance() {
        assertTrue(balanceIs("500.00"));
        driver.tap(R.id.recharge);
        // settle returns the activity in front once pending work has run; the tap on recharge must
        // have opened RechargeActivity.
        assertTrue(driver.settle(0, 0) instanceof RechargeActivity);
        // The default card arrives asynchronously, so its name is polled for.
        assertTrue(driver.waitFor(() -> "建设银行(1101)".equals(PayPads.text(driver.current(), R.id.bank_name)), 10000));

        driver.tap(R.id.bank_name);
        driver.settle(0, 0);
        Dialog cards = driver.shownDialog();
        ListView list = cards.findViewById(R.id.recycle);
        // The card dialog holds a single card; getView builds its first row so the row's texts can
        // be read.
        assertEquals("[建设银行(1101)]", AppDriver.texts(list.getAdapter().getView(0, null, list)).toString());
        // Confirming the dialog keeps the same card shown on the screen.
        cards.findViewById(R.id.ok).performClick();
        driver.settle(0, 0);
        assertEquals("建设银行(1101)", PayPads.text(driver.current(), R.id.bank_name));

        // The 100 preset fills the amount, so the pad that opens on recharge_button shows "100元".
        driver.tap(R.id.recharge_one_hundred);
        driver.tap(R.id.recharge_button);
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(pad.getWindow().getDecorView()).contains("100元"));
        GridView keyboard = pad.findViewById(R.id.pay_keyboard);
        // A wrong pin on the grid brings the error toast, clears the first pin cell and leaves the
        // pad open for a retry.
        PayPads.typeOnGrid(keyboard, "111111");
        assertTrue(driver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", PayPads.text(pad.getWindow().getDecorView(), R.id.pay_pass1));
        assertTrue(pad.isShowing());

        // With the right pin the screen finishes itself, and the balance goes from 500.00 plus 100
        // to 600.00.
        PayPads.typeOnGrid(keyboard, "123456");
        assertTrue(driver.waitFor(() -> driver.current().isFinishing(), 10000));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(balanceIs("600.00"));
    }

    /** Recharges amount by Alipay and waits for the pay SDK's answer to the app, paid or not. */
    private void rechargeByAlipay(String amount, String answer) {
        // The screen is started directly, not from the wallet, and given time to load before the
        // Alipay channel is chosen.
        driver.start(new Intent(app, RechargeActivity.class));
        driver.settle(500, 200);
        driver.tap(R.id.zhifubao_choose);
        driver.type(R.id.edit_jine, amount);
        driver.tap(R.id.recharge_button);
        // The pay SDK's answer is read from the logs under the tag "RechargeActivity", since the
        // test sees no screen change for it.
        assertTrue(driver.waitFor(() -> ShadowLog.getLogsForTag("RechargeActivity").stream()
                .anyMatch(log -> log.msg.contains(answer)), 10000));
    }

    @Test
    public void anAlipayRechargeRaisesTheBalanceOnlyOncePaid() {
        AppDriver.installAlipay();
        // The 30 recharge is answered "not paid", so the balance stays at 500.00.
        rechargeByAlipay("30", "status=not paid");
        assertTrue(balanceIs("500.00"));
        // payNextForTest makes the SDK answer the next payment as paid. 500.00 plus 20 gives
        // 520.00, which shows the unpaid 30 was never credited.
        CPCNPay.payNextForTest();
        rechargeByAlipay("20", "status=paid");
        assertTrue(balanceIs("520.00"));
    }

    @Test
    public void anEmptyOrZeroAmountIsRefusedAndAWeChatRechargeStaysUnpaid() {
        driver.start(new Intent(app, RechargeActivity.class));
        driver.settle(500, 200);
        // With no amount, and then with "0", the tap is refused by a toast before any channel is
        // used.
        driver.tap(R.id.recharge_button);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.edit_jine, "0");
        driver.tap(R.id.recharge_button);
        assertEquals("输入金额必须大于0元", ShadowToast.getTextOfLatestToast());

        driver.tap(R.id.weixing_choose);
        driver.type(R.id.edit_jine, "50");
        driver.tap(R.id.recharge_button);
        // WeChat is chosen while its app is absent, so the recharge is refused.
        assertEquals("未安装微信APP!", ShadowToast.getTextOfLatestToast());

        // Registers the package com.tencent.mm with Robolectric's package manager, so the same tap
        // now passes the installed check.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        driver.tap(R.id.recharge_button);
        // The screen finishes after handing the payment to the SDK on the "weixin" channel. The
        // balance is unchanged because no payment was confirmed.
        assertTrue(driver.waitFor(() -> driver.current().isFinishing(), 10000));
        assertEquals("weixin", CPCNPay.lastChannel());
        assertTrue(balanceIs("500.00"));
    }
}
