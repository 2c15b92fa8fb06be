/*
 * Runs the login and register flows end to end against a stub server. Each test starts the server
 * and opens LoginActivity through AppDriver, types into fields, taps buttons, then waits for a
 * toast or for MainActivity. Success is checked through what SPUtils reads back. The refusal tests
 * use assertNoLogin to show that no dialog, token or screen change followed.
 */
package com.lorralia.meizhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorralia.meizhu.R;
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

/** Code login, password login and registration, driven through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The seed account: this phone, ID number and password all belong to user 1001 on the stub
     * server.
     */
    private static final String SEED_PHONE = "13900000001";
    private static final String SEED_ID = "110101199003071233";
    private static final String SEED_PASSWORD = "abc12345";
    /**
     * The toast shown when the agreement checkbox was not ticked.
     */
    private static final String AGREE = "请阅读并同意《用户协议》和《隐私政策》";

    private StubServer server;
    private AppDriver driver;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Backend.start hands back the server so codes it sent can be read through smsCode.
        server = Backend.start();
        driver = new AppDriver();
        driver.start(new Intent(app, LoginActivity.class));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Polls for up to ten seconds, because the toast comes after a network round trip; on failure
     * the message names the toast that did appear.
     */
    private void waitForToast(String text) {
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(),
                driver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private Activity waitForMain() {
        // The poll result is ignored, so a timeout fails on the next line with the class that was
        // actually shown.
        driver.waitFor(() -> driver.current() instanceof MainActivity, 10000);
        assertEquals(MainActivity.class, driver.current().getClass());
        return driver.current();
    }

    /** Asks for a code for phone and returns the code of that type that the server sent. */
    private String requestCode(String phone, String type) {
        driver.type(R.id.edit_phone, phone);
        driver.tap(R.id.send_code);
        waitForToast("验证码已发送");
        // smsCode is keyed by phone and code type, so the type must match the screen's mode: "0"
        // for code login, "3" for registering.
        assertNotNull(server.smsCode(phone, type));
        return server.smsCode(phone, type);
    }

    /** The request stayed unsent: no progress dialog came up and no session was stored. */
    private void assertNoLogin() {
        assertNull(driver.shownDialog());
        assertNull(SPUtils.getToken(app));
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    /** The seed user logs in with the SMS code; the session and the profile are stored. */
    @Test
    public void codeLoginOpensMainAndStoresSessionAndProfile() {
        driver.tap(R.id.login_paw);
        String code = requestCode(SEED_PHONE, "0");
        driver.type(R.id.edit_code, code);
        // Tapping textView3 ticks the agreement; the refusal tests show that without it the login
        // stops at the AGREE toast.
        driver.tap(R.id.textView3);
        driver.tap(R.id.login_btn);

        waitForMain();
        assertNotNull(SPUtils.getToken(app));
        assertNotNull(SPUtils.getJti(app));
        assertEquals("1001", SPUtils.getUserid(app));
        // The stored profile mirrors the seed user's record: role id 3, its role code, name and
        // type "0".
        assertEquals(Integer.valueOf(3), SPUtils.getRoleId(app));
        assertEquals("ROLE_STAFF", SPUtils.getRoleCode(app));
        assertEquals(SEED_PHONE, SPUtils.getPhone(app));
        assertEquals("张三", SPUtils.getName(app));
        assertEquals("SIGN-1001", SPUtils.getRealName(app));
        assertEquals("0", SPUtils.getUserType(app));
    }

    /** Refusals: without the agreement nothing is sent; a wrong code shows the server's message. */
    @Test
    public void codeLoginRefusesWithoutAgreementAndWithWrongCode() {
        driver.tap(R.id.login_paw);
        String code = requestCode(SEED_PHONE, "0");
        driver.type(R.id.edit_code, code);
        driver.tap(R.id.login_btn);
        assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        assertNoLogin();

        driver.tap(R.id.textView3);
        // Picks a six-digit code that cannot equal the real one: if the server sent 000000, 111111
        // is typed instead.
        driver.type(R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        driver.tap(R.id.login_btn);
        waitForToast("验证码错误");
        assertNoLogin();
    }

    /** The password login by phone, then by ID number (sent as idNumber, which the server looks up). */
    @Test
    public void passwordLoginByPhoneAndByIdNumberOpensMain() {
        for (String account : new String[]{SEED_PHONE, SEED_ID}) {
            Backend.quiet();
            // Clears the appsetting preferences before each account, so a token from the previous
            // round cannot pass this round's checks.
            app.getSharedPreferences("appsetting", Context.MODE_PRIVATE).edit().clear().commit();
            // After the first round the driver sits on MainActivity, so the login screen is opened
            // again.
            if (driver.current() instanceof MainActivity) {
                driver.start(new Intent(app, LoginActivity.class));
            }
            driver.type(R.id.edit_phone, account);
            driver.type(R.id.edit_code, SEED_PASSWORD);
            driver.tap(R.id.textView3);
            driver.tap(R.id.login_btn);

            waitForMain();
            // The account is the assertion message, which shows which of the two rounds failed.
            assertNotNull(account, SPUtils.getToken(app));
            assertEquals(account, "1001", SPUtils.getUserid(app));
            assertEquals(account, SEED_PHONE, SPUtils.getPhone(app));
        }
    }

    /** Refusals: without the agreement nothing is sent; a wrong password stores no session. */
    @Test
    public void passwordLoginRefusesWithoutAgreementAndWithWrongPassword() {
        driver.type(R.id.edit_phone, SEED_PHONE);
        driver.type(R.id.edit_code, SEED_PASSWORD);
        driver.tap(R.id.login_btn);
        assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        assertNoLogin();

        driver.tap(R.id.textView3);
        // Differs from the seed password only in its last character.
        driver.type(R.id.edit_code, "abc12346");
        driver.tap(R.id.login_btn);
        waitForToast("密码错误");
        assertNoLogin();
    }

    /** The register tab registers a new phone with a type "3" code and logs it in. */
    @Test
    public void registerTabRegistersAndLogsIn() {
        // A phone with no account on the stub server yet.
        String phone = "13700000031";
        driver.tap(R.id.register);
        String code = requestCode(phone, "3");
        driver.type(R.id.edit_code, code);
        driver.type(R.id.edit_paw, "pass1234");
        driver.tap(R.id.textView3);
        driver.tap(R.id.login_btn);

        waitForMain();
        assertNotNull(SPUtils.getToken(app));
        assertEquals(phone, SPUtils.getPhone(app));
        // A newly registered user is stored with role id 2, not the seed user's 3.
        assertEquals(Integer.valueOf(2), SPUtils.getRoleId(app));
    }

    /** Refusals, checked before any request: the agreement, then a password of letters only. */
    @Test
    public void registerTabRefusesWithoutAgreementAndWeakPassword() {
        driver.tap(R.id.register);
        driver.type(R.id.edit_phone, "13700000032");
        // This code was never requested; both refusals come before any request, so its value does
        // not matter.
        driver.type(R.id.edit_code, "123456");
        driver.type(R.id.edit_paw, "pass1234");
        driver.tap(R.id.login_btn);
        assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        assertNoLogin();

        driver.tap(R.id.textView3);
        driver.type(R.id.edit_paw, "password");
        driver.tap(R.id.login_btn);
        assertEquals("请重新输入，密码必须由数字和字母组合", ShadowToast.getTextOfLatestToast());
        assertNoLogin();
    }
}
