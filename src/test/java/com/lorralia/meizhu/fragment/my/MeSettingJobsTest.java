/*
 * Drives the settings screen and the screens it opens, using a fresh AppDriver, a reset click
 * clock and a login for every test. Tapping rows goes through driver.tap and driver.settle.
 * Intents that leave the app, such as dialling or viewing a page, are collected in driver.external
 * and checked from there. SPUtils.setVersion seeds the version the screen compares against, so it
 * has to be called before driver.start; the assertions right after start already reflect it. The
 * cache test writes its file before opening the screen for the same reason.
 */
package com.lorralia.meizhu.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.PrivacyPolicyActivity;
import com.lorralia.meizhu.fragment.my.setting.UpdateVersionActivity;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;
import com.lorralia.meizhu.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (contact, about, privacy, cache) and the app update, from MeSettingActivity as MyFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @Before
    public void setUp() {
        Backend.start();
        driver = new AppDriver();
        // The click clock is static, so it is reset here rather than carrying over from an earlier
        // test.
        AppDriver.resetClickClock();
        driver.logIn("13900001301", "abc12345");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void tapLater(int id) {
        // Lets 1100 ms pass before tapping, then 300 ms for the next screen to open.
        driver.settle(1100, 0);
        driver.tap(id);
        driver.settle(300, 0);
    }

    private String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    /** The gateway listed a newer version; the update screen sends the user to the download page. */
    @Test
    public void newerVersionOpensTheDownloadPage() {
        // Seeded as a version the gateway lists as newer, which makes the new-version badge
        // visible.
        SPUtils.setVersion("1.5.7", app);
        driver.start(new Intent(app, MeSettingActivity.class));
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.new_version).getVisibility());
        assertEquals("版本号 1.5.7", text(R.id.version));
        tapLater(R.id.my_setting_update);
        assertTrue(driver.current() instanceof UpdateVersionActivity);
        assertEquals("已有新版本: 1.5.7", text(R.id.version));
        driver.tap(R.id.update_download);
        driver.settle(300, 0);
        // The last collected intent is the one the tap just fired.
        Intent download = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://appdown.download.example/7pa6", download.getDataString());
        // After handing off to the download page, the update screen closes itself.
        assertTrue(driver.current().isFinishing());
    }

    /** Refusal: the version in use is the newest, so the update row is off. */
    @Test
    public void sameVersionIsLatest() {
        // Seeded as the version in use, so the row shows the latest-version text and is disabled.
        SPUtils.setVersion("1.5.6", app);
        driver.start(new Intent(app, MeSettingActivity.class));
        assertEquals("已是最新版本", text(R.id.version));
        assertFalse(driver.current().findViewById(R.id.my_setting_update).isEnabled());
    }

    /** Contact (dials the service phone), about us (the web page), privacy policy. */
    @Test
    public void contactAboutAndPrivacy() {
        driver.start(new Intent(app, MeSettingActivity.class));
        tapLater(R.id.my_contact);
        assertTrue(driver.current() instanceof ContactActivity);
        driver.tap(R.id.contact_phone);
        driver.settle(300, 0);
        Intent dial = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.contact_phone), dial.getDataString());
        // Closing the contact screen lets the next start begin again from settings.
        driver.current().finish();

        driver.start(new Intent(app, MeSettingActivity.class));
        driver.tap(R.id.my_setting_about);
        driver.settle(300, 0);
        assertTrue(driver.current() instanceof AboutUsWebActivity);
        WebView web = driver.current().findViewById(R.id.webView);
        assertEquals("https://oss.example/upload/banner/html/7ddf0d61-a778-4c9c-bb4e-d00dec1320e5.html", shadowOf(web).getLastLoadedUrl());

        driver.start(new Intent(app, MeSettingActivity.class));
        driver.tap(R.id.about_privacy);
        driver.settle(300, 0);
        assertTrue(driver.current() instanceof PrivacyPolicyActivity);
    }

    /** Clearing the cache empties the cache folder and shows the size again. */
    @Test
    public void clearCache() throws Exception {
        // Writes 4096 zero bytes into the cache folder, which the screen shows as 4096 / 1024 =
        // "4.0KB". After clearing, 0 bytes reads "0.0B".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "cached.bin"))) {
            out.write(new byte[4096]);
        }
        driver.start(new Intent(app, MeSettingActivity.class));
        assertEquals("4.0KB", text(R.id.cache_size));
        driver.tap(R.id.clean_cache);
        // Tapping clean_cache only asks for confirmation; the positive button starts the clearing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is polled because it appears only once clearing has finished.
        assertTrue(driver.waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("0.0B", text(R.id.cache_size));
    }
}
