/*
 * Opens RegisterActivity from the launcher's register entry and drives its form against the stub
 * backend. openWithCode is the shared first half. It types the phone, taps send_code, waits until
 * the server has recorded a type "3" code for that phone, and types that code in. The tests then
 * set the password and its repeat, tick or skip the agreement, and tap register. Success must
 * reach MainActivity with a token and the phone saved. Refusal must leave the screen, the empty
 * token and the pending code as they were.
 */
package com.lorralia.meizhu.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LauncherActivity;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** LauncherActivity "注册" -> RegisterActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    /**
     * Kept to read the codes the server recorded.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens the form from the launcher and gets a type "3" code for the phone. */
    private Activity openWithCode(String phone) {
        driver.start(new Intent(app, LauncherActivity.class)).findViewById(R.id.launcehr_register).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof RegisterActivity, 5000));
        Activity screen = driver.current();
        ((EditText) screen.findViewById(R.id.edit_phone)).setText(phone);
        screen.findViewById(R.id.send_code).performClick();
        // The wait is on the server's record, since that code is what the next line types.
        assertTrue(driver.waitFor(() -> server.smsCode(phone, "3") != null, 10000));
        ((EditText) screen.findViewById(R.id.edit_code)).setText(server.smsCode(phone, "3"));
        return screen;
    }

    /**
     * Fills the password and its repeat; the second test passes different values to trigger the
     * mismatch.
     */
    private static void type(Activity screen, String paw, String again) {
        ((EditText) screen.findViewById(R.id.edit_paw)).setText(paw);
        ((EditText) screen.findViewById(R.id.edit_please_paw)).setText(again);
    }

    @Test
    public void registeringNewPhoneLogsIn() {
        Activity screen = openWithCode("13900000021");
        type(screen, "pass1234", "pass1234");
        // Ticks the agreement; without it the register tap is refused, as the second test shows.
        screen.findViewById(R.id.textView3).performClick();
        screen.findViewById(R.id.register).performClick();

        assertTrue(driver.waitFor(() -> driver.current() instanceof MainActivity, 10000));
        assertNotNull(SPUtils.getToken(app));
        // The saved phone is the one that just registered.
        assertEquals("13900000021", SPUtils.getPhone(app));
    }

    /** Unticked agreement, then passwords that differ: no account is made and nobody is logged in. */
    @Test
    public void refusesWithoutAgreementAndWithDifferentPasswords() {
        Activity screen = openWithCode("13900000022");
        type(screen, "pass1234", "pass1234");
        // The agreement is not ticked yet, so the refusal toast is read right after the tap.
        screen.findViewById(R.id.register).performClick();
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.textView3).performClick();
        type(screen, "pass1234", "pass5678");
        screen.findViewById(R.id.register).performClick();
        // Unlike the agreement refusal, this toast is awaited rather than read at once.
        assertTrue(driver.waitFor(() -> "两次输入的密码不一样".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // After a settle the screen is still current and no token is saved, so neither refusal
        // registered anyone.
        driver.settle(500, 300);
        assertSame(screen, driver.current());
        assertNull(SPUtils.getToken(app));
        // The code is still pending: no registration used it up.
        assertNotNull(server.smsCode("13900000022", "3"));
    }
}
