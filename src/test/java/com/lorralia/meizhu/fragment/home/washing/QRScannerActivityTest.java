/*
 * Checks how the scanner handles a decoded admission code, with Camera supplying the picture and
 * no backend. From the admission entry, the text is handed on to the admission form. The same text
 * scanned as a washing device is refused with a toast. Camera is turned off after each test, so
 * the property does not reach other tests.
 */
package com.lorralia.meizhu.fragment.home.washing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.fragment.my.apply.MyAdmissionShuntActivity;
import com.lorralia.meizhu.fragment.my.apply.ScannerAdmissionResultActivity;
import com.lorralia.meizhu.testing.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The admission scan, from the admission entry (MyAdmissionShuntActivity): the admission code's text goes to the admission form; a code that is no device is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRScannerActivityTest {

    /**
     * A JSON admission payload, used both as the picture's text and as the extra the form must
     * receive.
     */
    private static final String ADMISSION = "{\"role\":{\"key\":\"工友\",\"value\":3},\"camp\":{\"key\":\"一号营地\",\"value\":5}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        Camera.off();
    }

    private Activity scan(String titleType) {
        Activity scanner = driver.start(new Intent(app, QRScannerActivity.class).putExtra("titleType", titleType));
        // Idling the main looper lets the scanner process the camera picture before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    @Test
    public void anAdmissionCodeScannedFromTheAdmissionEntryOpensTheFormWithItsText() throws Exception {
        Camera.sees(ADMISSION);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        driver.start(new Intent(app, MyAdmissionShuntActivity.class));
        driver.tap(R.id.constraint_scan_code_admission);
        // Robolectric records the started intent without launching it, so the test starts the
        // scanner from that intent itself.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(QRScannerActivity.class.getName(), open.getComponent().getClassName());
        Activity scanner = driver.start(open);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScannerAdmissionResultActivity.class.getName(), next.getComponent().getClassName());
        // The scanned text is passed on unchanged in the QRResult extra, and the scanner finishes
        // behind the form.
        assertEquals(ADMISSION, next.getStringExtra("QRResult"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aCodeThatIsNoDeviceIsRefused() throws Exception {
        Camera.sees(ADMISSION);
        // The washing titleType makes the scanner expect a device code, so the admission text is
        // rejected: a toast, no activity started, and the scanner stays open.
        Activity scanner = scan("洗衣机");
        assertEquals("不是设备二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }
}
