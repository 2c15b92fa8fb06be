/*
 * Tests paying for a washing machine. Camera is handed a device code, the scanner opens that
 * device's pay page, and the page's mode list, pay-method dialog and password keypad are driven
 * through the shared AppDriver. Each test starts the backend and logs in the same user first, and
 * turns Camera off and stops the backend afterwards. balance() asks the backend directly and
 * decrypts the reply, so wallet charges are checked on the server's side, not on the screen.
 */
package com.lorralia.meizhu.fragment.home.washing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.google.gson.Gson;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.bean.decrypt.PayJineBean;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.fragment.my.pay.PayPads;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Scan a washing machine, choose a mode and pay; the refusals of the pay page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WashingJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        // Every test pays as this user, whose balance reads 50.00 in the tests where nothing is
        // paid.
        driver.logIn("13900001701", "abc12345");
    }

    @After
    public void tearDown() {
        // Camera.off undoes the code this test set with Camera.sees.
        Camera.off();
        Backend.stop();
    }

    /** Scans the device's code from the Home tab's washing entry: the pay page of that device. */
    private Activity scan(String code) throws Exception {
        // The code must be set before the scanner starts.
        Camera.sees(code);
        driver.start(new Intent(app, QRScannerActivity.class).putExtra("titleType", "洗衣机"));
        // current() is whatever screen is up after settling. For a refused code, that screen then
        // finishes.
        driver.settle(500, 300);
        return driver.current();
    }

    private RecyclerView modes(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycle);
        // Waits for at least one mode row to be laid out, since callers read rows by child index.
        assertTrue(driver.waitFor(() -> list.getChildCount() > 0, 10000));
        return list;
    }

    /** Opens the pay-method dialog and picks the row given (balance, WeChat or Alipay). */
    private void payBy(Activity screen, int row) {
        driver.settle(300, 200);
        screen.findViewById(R.id.to_pay).performClick();
        driver.settle(0, 0);
        Dialog select = driver.shownDialog();
        // The pay-method row is tapped first, and tv_confirm_pay then applies the choice.
        select.findViewById(row).performClick();
        select.findViewById(R.id.tv_confirm_pay).performClick();
        driver.settle(0, 0);
    }

    private String balance() {
        AtomicReference<ResultBean> reply = new AtomicReference<>();
        RetrofitUtils.getInstance().getBalance(SPUtils.getJti(app), SPUtils.getToken(app)).subscribe(reply::set);
        assertTrue(driver.waitFor(() -> reply.get() != null, 10000));
        // The reply's data is an encrypted string. It is decrypted and read as PayJineBean, whose
        // balance comes back as text such as "50.00".
        return new Gson().fromJson(new AESUtils().decrypt((String) reply.get().getData()), PayJineBean.class).getBalance();
    }

    @Test
    public void walletPayTakesThePriceAndStartsTheDevice() throws Exception {
        Activity screen = scan("1701");
        assertTrue(screen instanceof SelectServiceActivity);
        RecyclerView list = modes(screen);
        // Dearest first, and chosen.
        assertEquals(Arrays.asList("标准洗(45分钟)", "可选模式：洗涤+漂洗+脱水", "￥ 3.50元"),
                AppDriver.texts(list.getChildAt(0)));
        // Three modes are shown, the first and dearest at ￥ 3.50.
        assertEquals(3, list.getChildCount());
        assertTrue(AppDriver.texts(screen.findViewById(android.R.id.content)).contains("设备名称: 1号洗衣机"));

        // Choosing the second mode replaces the preselected first one.
        list.getChildAt(1).performClick();
        payBy(screen, R.id.ll_yue_pay);
        PayPads.typeOnGrid((GridView) driver.shownDialog().findViewById(R.id.gv_pass), "123456");
        // The tv_know dialog marks a successful payment. 50.00 minus the quick wash's 2.00 leaves
        // 48.00 in the wallet.
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.tv_know) != null, 10000));
        // The quick wash, 2.00, was chosen.
        assertEquals("48.00", balance());

        driver.shownDialog().findViewById(R.id.tv_know).performClick();
        driver.settle(300, 200);
        // Acknowledging success closes the pay page.
        assertTrue(screen.isFinishing());

        // The device now runs: scanning it again is refused.
        Activity again = scan("1701");
        // The second scan of the same device ends in a finishing screen with the in-use toast.
        assertTrue(driver.waitFor(again::isFinishing, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("设备正在使用中"));
    }

    @Test
    public void aDisabledModeOrAnUnknownDeviceIsRefused() throws Exception {
        // Device 1702's dearest mode (chosen first) is out of use: paying asks for a mode, nothing is paid.
        Activity screen = scan("1702");
        modes(screen);
        // Paying with the disabled mode still chosen is refused by a toast. No password dialog
        // opens and the balance stays 50.00.
        payBy(screen, R.id.ll_yue_pay);
        assertEquals("请选择设备模式", ShadowToast.getTextOfLatestToast());
        assertNull(driver.shownDialog());
        assertEquals("50.00", balance());

        Activity unknown = scan("1799");
        // An unknown code finishes the screen with a 设备不存在 toast.
        assertTrue(driver.waitFor(unknown::isFinishing, 10000));
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        // With no modes loaded, pay does nothing.
        unknown.findViewById(R.id.to_pay).performClick();
        // No dialog opens, even on a tap after the refusal.
        assertNull(driver.shownDialog());
    }

    @Test
    public void aRecreatedPayPageClosesItsPayDialog() throws Exception {
        Activity screen = scan("1701");
        modes(screen);
        driver.settle(300, 200);
        // Opens the pay-method dialog and then rebuilds the page while the dialog shows.
        screen.findViewById(R.id.to_pay).performClick();
        driver.settle(0, 0);
        SelectServiceActivity again = (SelectServiceActivity) driver.recreate();
        modes(again);
        // The dialog is not restored on the rebuilt page, but tapping pay there opens a fresh one.
        assertNull(driver.shownDialog());
        again.findViewById(R.id.to_pay).performClick();
        driver.settle(0, 0);
        assertNotNull(driver.shownDialog().findViewById(R.id.tv_confirm_pay));
    }

    @Test
    public void alipayLeavesTheWashUnpaid() throws Exception {
        AppDriver.installAlipay();
        Activity screen = scan("1701");
        modes(screen);
        payBy(screen, R.id.ll_zhifubao_pay);
        // CPCNPay reports the "zhifubao" channel once the Alipay choice has reached it, and an
        // auth code came with it.
        assertTrue(driver.waitFor(() -> "zhifubao".equals(CPCNPay.lastChannel()), 10000));
        assertNotNull(CPCNPay.lastAuthCode());

        // Back from the pay app: the order is still processing, nothing was taken, the device is free.
        new Instrumentation().callActivityOnPause(screen);
        new Instrumentation().callActivityOnResume(screen);
        // After the pause and resume and a second of settling, the page stays open, the wallet
        // still holds 50.00, and a new scan still reaches the device's pay page.
        driver.settle(1000, 500);
        assertFalse(screen.isFinishing());
        assertEquals("50.00", balance());
        Activity again = scan("1701");
        assertTrue(again instanceof SelectServiceActivity);
        modes(again);
        assertFalse(again.isFinishing());
    }
}
