/*
 * Drives the withdrawal screen against the test backend. It covers the screen's own amount checks,
 * the pay-password pad for a personal account, a refusal by the server when the screen was given a
 * higher balance than the wallet holds, and a confirm dialog in place of the pad for a company
 * account. setUp does not log in, because each test logs in with its own account. balanceIs and
 * openWithdraw both go through the wallet screen, so a test reads the balance before and after the
 * withdrawal.
 */
package com.lorralia.meizhu.fragment.my.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

/** Withdraw to a bank card from the wallet screen. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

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

    /**
     * Starts a fresh wallet screen and polls pay_text for up to 10 s; it returns the result for
     * the caller to assert.
     */
    private boolean balanceIs(String balance) {
        driver.start(new Intent(app, MySettingPayActivity.class));
        return driver.waitFor(() -> balance.equals(PayPads.text(driver.current(), R.id.pay_text)), 10000);
    }

    /**
     * Taps withdraw on the wallet screen left open by balanceIs, so it must run after balanceIs.
     * The click clock is reset again, as setUp does before a test's first tap.
     */
    private void openWithdraw() {
        AppDriver.resetClickClock();
        driver.tap(R.id.withdraw);
        assertTrue(driver.settle(0, 0) instanceof WithdrawActivity);
        // A bank name ending in ")" shows that the default card has loaded.
        assertTrue(driver.waitFor(() -> PayPads.text(driver.current(), R.id.bank_name).endsWith(")"), 10000));
    }

    @Test
    public void aWithdrawalPastTheBalanceIsRefusedAndOneWithinItTakesFromIt() {
        driver.logIn("13911001101", "abc12345");
        assertTrue(balanceIs("500.00"));
        openWithdraw();
        assertEquals("建设银行(1101)", PayPads.text(driver.current(), R.id.bank_name));
        // constraintLayout6 opens the card dialog, which lists two cards; cancelling keeps the
        // card already chosen.
        driver.tap(R.id.constraintLayout6);
        driver.settle(0, 0);
        Dialog cards = driver.shownDialog();
        ListView list = cards.findViewById(R.id.recycle);
        assertEquals(2, list.getAdapter().getCount());
        cards.findViewById(R.id.cancle).performClick();
        driver.settle(0, 0);
        // The fee line is loaded asynchronously and must show a zero fee before amounts are typed.
        assertTrue(driver.waitFor(() -> PayPads.text(driver.current(), R.id.textView79).startsWith("提现手续费：0元"), 10000));
        // "." alone is not an amount above zero, so it is refused.
        driver.type(R.id.edit_jine, ".");
        driver.tap(R.id.withdraw_button);
        assertEquals("提现金额必须大于0元", ShadowToast.getTextOfLatestToast());
        // 700 is more than the 500.00 balance, and the refusal quotes that balance.
        driver.type(R.id.edit_jine, "700");
        driver.tap(R.id.withdraw_button);
        assertEquals("最多能转出500.00元", ShadowToast.getTextOfLatestToast());

        // 200 fits and the right pin completes the withdrawal: 500.00 minus 200 leaves 300.00.
        driver.type(R.id.edit_jine, "200");
        driver.tap(R.id.withdraw_button);
        Dialog pad = ShadowDialog.getLatestDialog();
        PayPads.typeOnGrid((GridView) pad.findViewById(R.id.pay_keyboard), "123456");
        assertTrue(driver.waitFor(() -> driver.current().isFinishing(), 10000));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertTrue(balanceIs("300.00"));
    }

    @Test
    public void theServerRefusesMoreThanTheWalletHolds() {
        driver.logIn("13911001101", "abc12345");
        // The "jine" extra tells the screen it holds 900.00, so an 800 withdrawal passes the
        // screen's own check and reaches the server. The server refuses it and the real balance
        // stays at 500.00.
        driver.start(new Intent(app, WithdrawActivity.class).putExtra("jine", "900.00"));
        assertTrue(driver.waitFor(() -> PayPads.text(driver.current(), R.id.bank_name).endsWith(")"), 10000));
        driver.type(R.id.edit_jine, "800");
        driver.tap(R.id.withdraw_button);
        PayPads.typeOnGrid((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_keyboard), "123456");
        assertTrue(driver.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(balanceIs("500.00"));
    }

    @Test
    public void aCompanyConfirmsWithoutAPayPassword() {
        // This account starts at 800.00 and confirms through a dialog that names the amount and
        // the card's last digits; it gets no pay-password pad.
        driver.logIn("13911001103", "abc12345");
        assertTrue(balanceIs("800.00"));
        openWithdraw();
        driver.type(R.id.edit_jine, "100");
        driver.tap(R.id.withdraw_button);
        driver.settle(0, 0);
        Dialog confirm = driver.shownDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("确定要提现100元到尾号为【1103】的银行卡吗？"));
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(driver.waitFor(() -> driver.current().isFinishing(), 10000));
        // 800.00 minus the 100 withdrawn leaves 700.00.
        assertTrue(balanceIs("700.00"));
    }
}
