package com.lorralia.meizhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.utils.BottomDialogFr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashActivityTest {

    /** Without a backend: the probe fails, so the launcher stays on Splash with the network dialog. */
    @Test
    public void launcherWithoutBackendShowsNetworkDialog() {
        AppDriver driver = new AppDriver();
        driver.start(AppDriver.launcherIntent());
        Activity shown = driver.current();
        // The dialog comes when the probe has failed, on a thread of its own.
        assertTrue(driver.waitFor(() -> ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("DF") != null, 15000));
        assertEquals(SplashActivity.class, driver.settle(1000, 1000).getClass());
        BottomDialogFr dialog = (BottomDialogFr) ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("DF");
        assertTrue(dialog.getDialog().isShowing());

        // Recreated, the screen probes again and asks once more; the restored dialog closes.
        FragmentActivity again = (FragmentActivity) driver.recreate();
        assertTrue(driver.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("DF") != null
                && ((BottomDialogFr) again.getSupportFragmentManager().findFragmentByTag("DF")).onClickView != null, 15000));
        driver.settle(1000, 1000);
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomDialogFr).count());
    }
}
