/*
 * Stores a token, opens MainActivity, then sends MyLocalReceiver an explicit broadcast and checks
 * the expired-login dialog's message and button. Pressing that button must clear the token, bring
 * up LoginActivity and finish MainActivity.
 */
package com.lorralia.meizhu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LoginActivity;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's MyLocalReceiver ends the session through its "登录已过期" dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyLocalReceiverTest {

    @Test
    public void reLoginClearsTokenAndOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = new AppDriver();
        // Set before MainActivity starts, so the screen begins in a logged-in session.
        SPUtils.setToken("token-of-a-session", app);
        Activity main = driver.start(new Intent(app, MainActivity.class));

        // An explicit intent names the manifest's receiver; it only runs, and shows its dialog,
        // once settle turns the paused looper.
        app.sendBroadcast(new Intent(app, MyLocalReceiver.class));
        driver.settle(0, 0);
        Dialog dialog = driver.shownDialog();
        assertNotNull(dialog);
        assertEquals("您本次登录已过期，需要重新登录", ((TextView) dialog.findViewById(R.id.common_message)).getText().toString());
        TextView positive = dialog.findViewById(R.id.common_positive);
        assertEquals("重新登录", positive.getText().toString());

        positive.performClick();
        // waitFor settles in rounds, and that is where the driver starts the LoginActivity the
        // click asks for; it allows up to 5 s.
        assertTrue(driver.waitFor(() -> driver.current() instanceof LoginActivity, 5000));
        assertNull(SPUtils.getToken(app));
        // isFinishing is true once finish() has been called on MainActivity.
        assertTrue(main.isFinishing());
    }
}
