/*
 * Covers SelectRoleActivity against the stub backend. After a password login, the list shows the
 * server's three roles with the current one ticked. Choosing another and confirming saves the new
 * role, role code and a new token before MainActivity opens. The second test plants a token the
 * server does not know. It checks that the screen's request ends the session, clears the token and
 * opens LoginActivity with an expiry toast. The static helpers read rows by adapter position, so
 * they are only called once all three rows are bound.
 */
package com.lorralia.meizhu.activity.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.Arrays;

/** Choose/switch role, and a token the server does not know ends the session. */
@RunWith(RobolectricTestRunner.class)
public class SelectRoleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The click clock is static, so a tap from an earlier test cannot block the clicks here.
        AppDriver.resetClickClock();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so callers
        // first wait for three children.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        // The role's name is taken as the first text found in the row.
        return AppDriver.texts(item(list, position)).get(0);
    }

    private static boolean ticked(RecyclerView list, int position) {
        // A row counts as ticked when its role_choose view is visible.
        return item(list, position).findViewById(R.id.role_choose).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingAnotherRoleSavesItAndOpensMain() {
        driver.logIn("13900000001", "abc12345");
        // The seed user starts in role 3, which must be the first row and ticked.
        assertEquals(Integer.valueOf(3), SPUtils.getRoleId(app));
        String oldToken = SPUtils.getToken(app);
        Activity screen = driver.start(new Intent(app, SelectRoleActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycle);
        assertTrue(driver.waitFor(() -> list.getChildCount() == 3, 10000));

        // The server's roles, the one in use ticked.
        assertEquals(Arrays.asList("工友", "劳动队长", "商家"), Arrays.asList(name(list, 0), name(list, 1), name(list, 2)));
        assertTrue(ticked(list, 0));

        item(list, 1).performClick();
        // A settle with no wait lets the click's update reach the rows before they are read.
        driver.settle(0, 0);
        assertTrue(ticked(list, 1));
        assertTrue(!ticked(list, 0) && !ticked(list, 2));

        screen.findViewById(R.id.role_btn).performClick();
        assertTrue(driver.waitFor(() -> driver.current() instanceof MainActivity, 10000));
        assertTrue(screen.isFinishing());
        // The new session of the saved role, and the profile the server now reports for it.
        assertEquals(Integer.valueOf(9), SPUtils.getRoleId(app));
        assertEquals("ROLE_LABOR", SPUtils.getRoleCode(app));
        // The role change brings a new token rather than keeping the old one.
        assertNotEquals(oldToken, SPUtils.getToken(app));
    }

    @Test
    public void unknownTokenGets401AndOpensLogin() {
        // The token, jti and user id are written directly, so the screen's first request carries a
        // token the server never issued.
        SPUtils.setToken("stale-token", app);
        SPUtils.setJti("stale-jti", app);
        SPUtils.setUserid("1001", app);
        Activity screen = driver.start(new Intent(app, SelectRoleActivity.class));

        assertTrue(driver.waitFor(() -> driver.current() instanceof LoginActivity, 10000));
        // The session's token is cleared along with the move to LoginActivity.
        assertNull(SPUtils.getToken(app));
        assertTrue(screen.isFinishing());
        assertEquals("您本次登录已过期，需要重新登录", ShadowToast.getTextOfLatestToast());
    }
}
