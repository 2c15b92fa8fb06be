/*
 * Logs in by SMS code on PleaseCodeActivity, reached from LauncherActivity through LandedActivity.
 * The test reads the code back from the stub server, as if it had arrived by SMS. askCodeFor does
 * the shared first half and returns only once the code screen is current and a type "0" code is
 * recorded for the phone. The button label then shows which path the screen took. For a known
 * phone it reads "登录" and the tap opens MainActivity; for an unknown phone it reads "下一步" and the
 * tap opens EnterPasswordActivity with the phone as an extra.
 */
package com.lorralia.meizhu.activity.landed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LauncherActivity;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.activity.register.EnterPasswordActivity;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Code login on the older screens: LauncherActivity -> LandedActivity -> PleaseCodeActivity. */
@RunWith(RobolectricTestRunner.class)
public class PleaseCodeActivityTest {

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

    /** From the launcher's "登录": types the phone, ticks the agreement and asks for the code; returns the code screen. */
    private Activity askCodeFor(String phone) {
        driver.start(new Intent(app, LauncherActivity.class)).findViewById(R.id.launcher_landed).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof LandedActivity, 5000));
        Activity landed = driver.current();
        ((EditText) landed.findViewById(R.id.edit_phone)).setText(phone);
        // The agreement is ticked before the request; LandedActivityTest shows the request is
        // refused otherwise.
        landed.findViewById(R.id.textView3).performClick();
        landed.findViewById(R.id.imageView3).performClick();
        // Both conditions are awaited together, so a later smsCode read cannot return null even if
        // the screen opens before the server records the code.
        assertTrue(driver.waitFor(() -> driver.current() instanceof PleaseCodeActivity
                && server.smsCode(phone, "0") != null, 10000));
        return driver.current();
    }

    @Test
    public void codeLoginOfSeedUserOpensMain() {
        Activity screen = askCodeFor("13900000001");
        TextView button = screen.findViewById(R.id.landed);
        // The label is awaited rather than read at once, so the tap below happens only after the
        // screen shows the login path.
        assertTrue(driver.waitFor(() -> "登录".equals(button.getText().toString()), 5000));

        ((EditText) screen.findViewById(R.id.edit_code)).setText(server.smsCode("13900000001", "0"));
        // The typed code is the one the server issued for this phone and type "0".
        button.performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof MainActivity, 10000));
        assertEquals("1001", SPUtils.getUserid(app));
        assertEquals(Integer.valueOf(3), SPUtils.getRoleId(app));
    }

    /** A phone the server does not know: the checked code leads on to registration, not to a login. */
    @Test
    public void unknownPhoneGoesOnToEnterPassword() {
        // A phone that is not one of the backend's accounts.
        Activity screen = askCodeFor("13900000077");
        TextView button = screen.findViewById(R.id.landed);
        assertTrue(driver.waitFor(() -> "下一步".equals(button.getText().toString()), 5000));

        ((EditText) screen.findViewById(R.id.edit_code)).setText(server.smsCode("13900000077", "0"));
        button.performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof EnterPasswordActivity, 10000));
        // The phone travels to the registration screen as the "phone" extra.
        assertEquals("13900000077", driver.current().getIntent().getStringExtra("phone"));
    }
}
