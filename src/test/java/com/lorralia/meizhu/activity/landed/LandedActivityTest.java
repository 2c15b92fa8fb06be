/*
 * Drives LandedActivity directly under Robolectric against a stub backend started for each test.
 * It checks that the screen refuses to request a login code until a phone is typed and the
 * agreement is ticked. Each refusal is read from the latest toast. The test ends by showing the
 * screen is still current and the server recorded no type "0" code for the phone.
 */
package com.lorralia.meizhu.activity.landed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** LandedActivity's own checks before a login code is sent. */
@RunWith(RobolectricTestRunner.class)
public class LandedActivityTest {

    private final AppDriver driver = new AppDriver();
    /**
     * Kept so the test can ask the server which codes it issued.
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

    @Test
    public void noCodeWithoutPhoneOrAgreement() {
        Activity screen = driver.start(new Intent(RuntimeEnvironment.getApplication(), LandedActivity.class));
        // A space typed after the first digit is dropped.
        EditText phone = screen.findViewById(R.id.edit_phone);
        phone.setText("1");
        phone.append(" ");
        assertEquals("1", phone.getText().toString());
        // Emptied again so that the first request below fails on the phone check, not on the
        // agreement.
        phone.setText("");

        // imageView3 is the request-code tap; with an empty field the phone prompt must be the
        // toast shown.
        screen.findViewById(R.id.imageView3).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_phone)).setText("13900000001");
        screen.findViewById(R.id.imageView3).performClick();
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        // Ticked, then unticked again: still refused.
        screen.findViewById(R.id.textView3).performClick();
        screen.findViewById(R.id.textView3).performClick();
        screen.findViewById(R.id.imageView3).performClick();
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        // Pending work is given time to run, so a request sent by mistake would show up as a
        // changed screen or a recorded code.
        driver.settle(500, 300);
        assertSame(screen, driver.current());
        assertNull(server.smsCode("13900000001", "0"));
    }
}
