/*
 * Checks how staff start a washing machine. The maintenance screen opens the scanner, which takes
 * the code given to Camera and asks for a confirmation. It then reports in a result dialog whether
 * the device was started or is already running. scanAndStart runs that path once and returns the
 * reported text, so a second call in the same test finds the device running. The other test
 * rebuilds the scanner while the confirmation is up and expects exactly one DeviceTipDialog
 * afterwards.
 */
package com.lorralia.meizhu.fragment.home.washing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.testing.AppDriver;
import com.lorralia.meizhu.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Property staff scan a washing machine to start it; a running one is reported, not started. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WashingMachineMaintenanceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        Backend.start();
        AppDriver.resetClickClock();
        // Logs in the property staff account before each test.
        driver.logIn("13900001703", "abc12345");
    }

    @After
    public void tearDown() {
        Camera.off();
        Backend.stop();
    }

    /** Scans device 1702 from the maintenance screen, confirms, and returns the reported result. */
    private String scanAndStart() {
        driver.start(new Intent(app, WashingMachineMaintenanceActivity.class));
        driver.tap(R.id.ll_scanning);
        driver.settle(500, 300);
        Activity scanner = driver.current();
        assertTrue(scanner instanceof QRScannerActivity);
        // Opened from maintenance, the scanner's title reads 洗衣机维护, not the 洗衣机 of the pay flow.
        assertEquals("洗衣机维护", ((TextView) scanner.findViewById(R.id.textView20)).getText().toString());
        // Confirming the device tip is what starts the device. The result dialog is then
        // recognised by its tv_context text.
        driver.shownDialog().findViewById(R.id.tv_determine).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.tv_context) != null, 10000));
        Dialog result = driver.shownDialog();
        String message = ((TextView) result.findViewById(R.id.tv_context)).getText().toString();
        // Closing the result dialog finishes the scanner, which is checked before the message is
        // returned.
        result.findViewById(R.id.ll_determine).performClick();
        driver.settle(300, 200);
        assertTrue(scanner.isFinishing());
        return message;
    }

    @Test
    public void scanningStartsAnIdleDeviceAndReportsARunningOne() throws Exception {
        // Set once, so both scans see 1702: first idle, then running with 45 minutes left.
        Camera.sees("1702");
        assertEquals("2号洗衣机已启动，运行45分钟", scanAndStart());
        assertEquals("设备正在运行，剩余45分钟", scanAndStart());
    }

    @Test
    public void aRecreatedScannerAsksOnceMoreAndStillStarts() throws Exception {
        Camera.sees("1702");
        // The scanner is started directly with the maintenance title, skipping the maintenance
        // screen.
        driver.start(new Intent(app, QRScannerActivity.class).putExtra("titleType", "洗衣机维护"));
        driver.settle(500, 300);
        QRScannerActivity scanner = (QRScannerActivity) driver.recreate();
        driver.settle(500, 300);
        // After the rebuild exactly one DeviceTipDialog exists, so the confirmation is not asked
        // twice.
        assertEquals(1, scanner.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceTipDialog).count());
        driver.shownDialog().findViewById(R.id.tv_determine).performClick();
        assertTrue(driver.waitFor(() -> driver.shownDialog() != null
                && driver.shownDialog().findViewById(R.id.tv_context) != null, 10000));
        // Confirming in the rebuilt scanner still starts the idle device.
        assertEquals("2号洗衣机已启动，运行45分钟",
                ((TextView) driver.shownDialog().findViewById(R.id.tv_context)).getText().toString());
    }
}
