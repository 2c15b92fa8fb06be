/*
 * Takes an unknown phone through its first code login on LoginActivity into EnterPasswordActivity,
 * where a password is set. The account is registered and MainActivity opens. The screen checks the
 * password rule before sending anything: a letters-only password is refused and no token is saved.
 * After the "appsetting" preferences are cleared, the same phone logs in with that password and
 * gets the same user id, so the password was kept by the server.
 */
package com.lorralia.meizhu.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LoginActivity;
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

/** A first code login of an unknown phone sets a password here, registers and logs in. */
@RunWith(RobolectricTestRunner.class)
public class EnterPasswordActivityTest {
    private StubServer server;
    private AppDriver driver;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Backend.start();
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * waitFor's result is not asserted; the assertEquals after it fails with the screen actually
     * shown. It also requires that exact class, not a subclass.
     */
    private void waitForScreen(Class<?> screen) {
        driver.waitFor(() -> screen.isInstance(driver.current()), 10000);
        assertEquals(screen, driver.current().getClass());
    }

    @Test
    public void firstCodeLoginOfUnknownPhoneSetsPasswordThenThatPasswordLogsIn() {
        String phone = "13700000041";
        driver.start(new Intent(app, LoginActivity.class));
        // login_paw is tapped before send_code here. The second login below skips that tap and
        // types the password into edit_code.
        driver.tap(R.id.login_paw);
        driver.type(R.id.edit_phone, phone);
        driver.tap(R.id.send_code);
        assertTrue(driver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The code the server recorded for this phone with type "3".
        driver.type(R.id.edit_code, server.smsCode(phone, "3"));
        // Ticks the agreement before the login tap.
        driver.tap(R.id.textView3);
        driver.tap(R.id.login_btn);

        waitForScreen(EnterPasswordActivity.class);
        assertEquals(phone, driver.current().getIntent().getStringExtra("phone"));
        // A password of letters only is refused before anything is sent.
        driver.type(R.id.edit_paw, "password");
        driver.tap(R.id.landed);
        assertEquals("请重新输入，密码必须由数字和字母组合", ShadowToast.getTextOfLatestToast());
        // The refused password left no session behind.
        assertNull(SPUtils.getToken(app));

        driver.type(R.id.edit_paw, "pass1234");
        driver.tap(R.id.landed);
        waitForScreen(MainActivity.class);
        assertNotNull(SPUtils.getToken(app));
        assertEquals(phone, SPUtils.getPhone(app));
        // Kept to show that the later password login reaches the same account.
        String userId = SPUtils.getUserid(app);

        // Afterwards the phone logs in with that password.
        Backend.quiet();
        // The preferences are cleared with commit, so the write is done before the next screen
        // starts.
        app.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit().clear().commit();
        driver.start(new Intent(app, LoginActivity.class));
        driver.type(R.id.edit_phone, phone);
        // Without the login_paw tap, edit_code takes the password, and the login must succeed with
        // the one set above.
        driver.type(R.id.edit_code, "pass1234");
        driver.tap(R.id.textView3);
        driver.tap(R.id.login_btn);
        waitForScreen(MainActivity.class);
        assertEquals(userId, SPUtils.getUserid(app));
        assertEquals(phone, SPUtils.getPhone(app));
    }
}
