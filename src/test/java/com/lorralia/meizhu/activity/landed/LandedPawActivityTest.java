/*
 * Logs in by password on LandedPawActivity, reached through the real navigation from
 * LauncherActivity, against the stub backend. The result is checked through the user id and role
 * saved in SPUtils. open() is the shared first half: it taps the launcher's login entry, waits for
 * LandedActivity, taps the password entry and waits for LandedPawActivity. Each wait fails the
 * test after 5000 ms. One test logs in the seed user by phone. The other walks the screen's
 * refusals one field at a time, then logs in with an ID number typed in the account field.
 */
package com.lorralia.meizhu.activity.landed;

import static org.junit.Assert.assertEquals;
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

/** Password login on the older screens: LauncherActivity -> LandedActivity -> LandedPawActivity. */
@RunWith(RobolectricTestRunner.class)
public class LandedPawActivityTest {

    /**
     * Same application context that SPUtils reads the saved session from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // The returned server is not kept, since no test here reads issued codes.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private Activity open() {
        driver.start(new Intent(app, LauncherActivity.class)).findViewById(R.id.launcher_landed).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof LandedActivity, 5000));
        driver.current().findViewById(R.id.landed_paw).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof LandedPawActivity, 5000));
        return driver.current();
    }

    /**
     * Sets both fields every time, so passing "" clears the password left from an earlier call.
     */
    private static void type(Activity screen, String account, String paw) {
        ((EditText) screen.findViewById(R.id.edit_phone)).setText(account);
        ((EditText) screen.findViewById(R.id.edit_phone_paw)).setText(paw);
    }

    @Test
    public void passwordLoginOfSeedUserOpensMain() {
        Activity screen = open();
        type(screen, "13900000001", "abc12345");
        // textView3 ticks the agreement; without this tap the login tap is refused, as the second
        // test shows.
        screen.findViewById(R.id.textView3).performClick();
        screen.findViewById(R.id.phone_landed).performClick();

        assertTrue(driver.waitFor(() -> driver.current() instanceof MainActivity, 10000));
        // Phone 13900000001 with password abc12345 is expected to land as user 1001 in role 3, the
        // same account the other login tests use.
        assertEquals("1001", SPUtils.getUserid(app));
        assertEquals(Integer.valueOf(3), SPUtils.getRoleId(app));
    }

    /** The screen's own checks refuse before sending; an ID number is sent as such and logs in too. */
    @Test
    public void refusesEmptyFieldsAndUntickedAgreementThenLogsInByIdNumber() {
        Activity screen = open();
        // Fields are filled one at a time, so each toast shows which check fails first: account,
        // then password, then agreement.
        screen.findViewById(R.id.phone_landed).performClick();
        assertEquals("请输入手机号/身份证号", ShadowToast.getTextOfLatestToast());
        type(screen, "110101199003071233", "");
        screen.findViewById(R.id.phone_landed).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(screen, "110101199003071233", "abc12345");
        screen.findViewById(R.id.phone_landed).performClick();
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        // After a settle the screen is unchanged and no token is saved, so none of the three
        // refusals sent a login.
        driver.settle(500, 300);
        assertSame(screen, driver.current());
        assertNull(SPUtils.getToken(app));

        // Only the agreement tick changes; the same ID number and password now log in as user
        // 1001, the account the phone login reaches.
        screen.findViewById(R.id.textView3).performClick();
        screen.findViewById(R.id.phone_landed).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof MainActivity, 10000));
        assertEquals("1001", SPUtils.getUserid(app));
    }
}
