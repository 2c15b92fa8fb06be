/*
 * Resets the seed phone's password on RetrievePawActivity, opened from LoginActivity's "找回密码". The
 * outcome is proved by logging in through RetrofitUtils directly rather than through a screen. The
 * helpers run in order: openFromLogin types the phone, requestCode taps countdown and reads back
 * the type "1" code, and submit fills the code and new password and taps ok. login joins status
 * and message with a space, so each check compares one string such as "200 登录成功". One test follows
 * a successful reset; the other shows that local checks and a wrong code leave the old password
 * valid.
 */
package com.lorralia.meizhu.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LoginActivity;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/** Reset the login password with a type "1" SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePawActivityTest {

    private static final String PHONE = "13900000001";
    /**
     * The password the second test expects still to work after its refused attempts.
     */
    private static final String OLD_PAW = "abc12345";

    private StubServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** LoginActivity's "找回密码" opens the reset screen; the phone is typed there. */
    private Activity openFromLogin() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        driver.current().findViewById(R.id.find_paw).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof RetrievePawActivity, 5000));
        Activity screen = driver.current();
        ((EditText) screen.findViewById(R.id.edit_phone)).setText(PHONE);
        return screen;
    }

    /** Asks for a code on the screen and returns the one the server "sent" (type "1"). */
    private String requestCode(Activity screen) {
        // countdown is the tap that asks for the code.
        screen.findViewById(R.id.countdown).performClick();
        assertTrue(driver.waitFor(() -> server.smsCode(PHONE, "1") != null, 10000));
        return server.smsCode(PHONE, "1");
    }

    private void submit(Activity screen, String code, String paw) {
        ((EditText) screen.findViewById(R.id.edit_code)).setText(code);
        ((EditText) screen.findViewById(R.id.edit_paw)).setText(paw);
        // ok submits code and password together; local checks may answer before anything is sent.
        screen.findViewById(R.id.ok).performClick();
    }

    /** The app's own password login (getLogin1, as LandedPawActivity sends it): "status message". */
    private String login(String paw) {
        // The lambdas cannot assign a local, so the reply goes into an AtomicReference that
        // waitFor polls until a callback has set it.
        AtomicReference<String> reply = new AtomicReference<>();
        // An error becomes an "error ..." string, so a failed call shows as a readable mismatch
        // instead of a timeout.
        RetrofitUtils.getInstance().getLogin1(PHONE, "", paw, "")
                .subscribe(bean -> reply.set(bean.getStatus() + " " + bean.getMessage()), e -> reply.set("error " + e));
        assertTrue(driver.waitFor(() -> reply.get() != null, 10000));
        return reply.get();
    }

    @Test
    public void resetWithCodeChangesTheLoginPassword() {
        Activity screen = openFromLogin();
        String code = requestCode(screen);
        assertNotNull(code);

        submit(screen, code, "newpaw789");
        // Finishing is the sign of success, so the toast is read only after it.
        assertTrue(driver.waitFor(screen::isFinishing, 10000));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals("200 登录成功", login("newpaw789"));
        // The old password now fails with status 500.
        assertEquals("500 密码错误", login(OLD_PAW));
        // The code was used up by the reset.
        assertNull(server.smsCode(PHONE, "1"));
    }

    @Test
    public void weakPasswordAndWrongCodeAreRefused() {
        Activity screen = openFromLogin();

        // Checked on the screen before anything is sent.
        submit(screen, "123456", "abcdefgh");
        // Letters only is refused with the password-rule toast.
        assertEquals("请重新输入，密码必须由数字和字母组合", ShadowToast.getTextOfLatestToast());
        // "abc12" mixes letters and digits but is five characters long, and still gets the same
        // toast.
        submit(screen, "123456", "abc12");
        assertEquals("请重新输入，密码必须由数字和字母组合", ShadowToast.getTextOfLatestToast());

        // A code other than the one sent: the server's check refuses it and the screen stays.
        String code = requestCode(screen);
        // Adds one to the sent code and wraps at a million, keeping six digits. For example,
        // 123456 gives 123457 and 999999 gives 000000, so it always differs from the sent code.
        // The code must be numeric, or parseInt throws.
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        submit(screen, wrong, "newpaw789");
        assertTrue(driver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        driver.settle(500, 300);
        // The screen did not finish, so the reset did not go through.
        assertFalse(screen.isFinishing());

        // The old password still logs in and the new one does not.
        assertEquals("200 登录成功", login(OLD_PAW));
        assertEquals("500 密码错误", login("newpaw789"));
    }
}
