/*
 * Starts a stub server that also answers the gateway, launches the app through AppDriver and
 * checks which screen the launch lands on. Each test sets the gateway's service flag or version,
 * or the stored app state, before calling launch. Where a dialog comes up, the test finds it with
 * shown and clicks its confirm button.
 */
package com.lorralia.meizhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import stubs.server.StubServer;

/** The gateway decides where the launch goes. */
@RunWith(RobolectricTestRunner.class)
public class SplashGatewayTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Unlike Backend.start, this server also answers the gateway; tests change its answers
        // through setGatewayService and setGatewayVersion.
        server = Backend.startWithGateway();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Set by each launch so that tests can settle that driver after clicking.
     */
    private AppDriver driver;

    private Activity launch() {
        driver = new AppDriver();
        driver.start(AppDriver.launcherIntent());
        // Splash goes on once the probe and the gateway have answered, on a thread of its own.
        driver.waitFor(() -> !(driver.current() instanceof SplashActivity), 15000);
        return driver.settle(1000, 1000);
    }

    /**
     * Returns the first fragment of the type, or null when none is attached.
     */
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void serviceZeroSetsUrlAndGoesHome() {
        // Cleared first so the value checked below can only come from this launch.
        SplashActivity.mUrl = "";
        assertEquals(ViewPagerActivity.class, launch().getClass());
        // The gateway points the app at the stub server's own HTTP port, with a trailing slash.
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/", SplashActivity.mUrl);
        assertEquals("1.5.6", SPUtils.getVersion(context));

        // With this flag set, the next launch goes to LoginActivity instead of ViewPagerActivity.
        SPUtils.setEnterApp(true, context);
        assertEquals(LoginActivity.class, launch().getClass());

        // A stored session: the home tab then reads the server with it.
        new AppDriver().logIn("13900000001", "abc12345");
        assertEquals(MainActivity.class, launch().getClass());
    }

    @Test
    public void maintenanceShowsNoSplashDialogOnLogin() {
        // Gateway service "1" lands on LoginActivity with the NoSplashDialog over it.
        server.setGatewayService("1");
        Activity shown = launch();
        assertEquals(LoginActivity.class, shown.getClass());
        NoSplashDialog dialog = shown(shown, NoSplashDialog.class);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.confirm_ok).performClick();
        driver.settle(500, 300);
        // Confirming the dialog finishes the login screen.
        assertTrue(shown.isFinishing());
    }

    @Test
    public void noEntryForThisVersionAsksForUpdate() {
        // A gateway answer for 1.5.7 leaves this build, stored as 1.5.6 above, without an entry,
        // so the update dialog appears.
        server.setGatewayVersion("1.5.7");
        Activity shown = launch();
        assertEquals(LoginActivity.class, shown.getClass());
        UpDateVersionDialog dialog = shown(shown, UpDateVersionDialog.class);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.confirm_ok).performClick();
        driver.settle(500, 300);
        // driver.external records intents sent outside the app; the first one must carry the
        // download address.
        assertEquals("http://download.example/app", driver.external.get(0).getDataString());
        assertTrue(shown.isFinishing());
    }
}
