/*
 * Opens the wallet screen for two users against the stub backend and checks the balance each one
 * sees. For a personal user it also checks the ZkMqttService start request and its phone number,
 * and that withdraw passes the shown balance on. For a company account it checks that recharge is
 * refused.
 */
package com.lorralia.meizhu.fragment.my.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.service.ZkMqttService;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet's balance, as the My tab opens it for a user with a wallet. */
@RunWith(RobolectricTestRunner.class)
public class MySettingPayActivityTest {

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
    public void showsTheBalanceListensForThePhoneAndHandsTheBalanceToWithdraw() {
        driver.logIn("13911001101", "abc12345");
        driver.start(new Intent(app, MySettingPayActivity.class));
        assertTrue(driver.waitFor(() -> "500.00".equals(PayPads.text(driver.current(), R.id.pay_text)), 10000));
        // getNextStartedService takes the oldest start request Robolectric recorded, which here is
        // the service the wallet started when it opened.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ZkMqttService.class.getName(), service.getComponent().getClassName());
        assertEquals("13911001101", service.getStringExtra("phonenumber"));

        driver.tap(R.id.withdraw);
        assertTrue(driver.settle(0, 0) instanceof WithdrawActivity);
        // The balance is passed as the "jine" string, exactly as displayed.
        assertEquals("500.00", driver.current().getIntent().getStringExtra("jine"));
    }

    @Test
    public void aCompanyAccountMayNotRecharge() {
        driver.logIn("13911001103", "abc12345");
        driver.start(new Intent(app, MySettingPayActivity.class));
        assertTrue(driver.waitFor(() -> "800.00".equals(PayPads.text(driver.current(), R.id.pay_text)), 10000));
        driver.tap(R.id.recharge);
        // The refusal keeps the wallet on screen and only shows a toast.
        assertTrue(driver.settle(0, 0) instanceof MySettingPayActivity);
        assertEquals("该账号为公司账号，不能进行此操作", ShadowToast.getTextOfLatestToast());
    }
}
