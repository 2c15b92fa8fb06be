package com.lorralia.meizhu.launch;

import android.app.Activity;
import android.app.Dialog;

import com.lorralia.meizhu.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;

/**
 * The start: launches the manifest's launcher Activity as a person would, lets the screen settle,
 * prints the Activity shown with its visible texts and writes a PNG of its window. Run by LaunchMain
 * (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(AppDriver.launcherIntent());
        Activity shown = driver.settle(Long.getLong("launch.settleMillis", 4000L), 2500);
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("Texts: " + AppDriver.texts(shown.getWindow().getDecorView()));
        Dialog dialog = driver.shownDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + dialog.getClass().getName() + " " + AppDriver.texts(dialog.getWindow().getDecorView()));
        }
        File png = new File(System.getProperty("launch.screenshot", "target/screenshots/launch.png"));
        driver.screenshot(png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
