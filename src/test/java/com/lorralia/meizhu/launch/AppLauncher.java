/*
 * Starts the manifest's launcher Activity under Robolectric through AppDriver and lets it settle.
 * It then replays the semicolon-separated steps of the launch.steps property in order. Each step
 * returns the Activity shown once it settles, so the screen reported at the end is the last
 * step's. The qualifiers fix a 360x640 dp screen at xhdpi, that is 720x1280 pixels, and the paused
 * looper only runs when AppDriver idles it.
 */
package com.lorralia.meizhu.launch;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
        // Waits at least launch.settleMillis (4000 ms when the system property is unset), then
        // until 2500 ms pass with no new Activity started.
        Activity shown = driver.settle(Long.getLong("launch.settleMillis", 4000L), 2500);
        // An unset property gives one empty element that the blank check skips, and trimming
        // allows spaces around semicolons, e.g. "type:et_phone=1; click:btn_login".
        for (String step : System.getProperty("launch.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                shown = step(driver, step.trim());
            }
        }
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("Texts: " + AppDriver.texts(shown.getWindow().getDecorView()));
        // A dialog has its own window, so its texts are not in the Activity's decor view and are
        // printed separately.
        Dialog dialog = driver.shownDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + dialog.getClass().getName() + " " + AppDriver.texts(dialog.getWindow().getDecorView()));
        }
        // A relative default path resolves against the working directory; screenshot creates
        // missing folders.
        File png = new File(System.getProperty("launch.screenshot", "target/screenshots/launch.png"));
        driver.screenshot(png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * One step of -Dlaunch.steps: click:ID, type:ID=TEXT or page:ID=N (a ViewPager's page), by id name;
     * login:PHONE=PASSWORD stores a session through the app's own login and profile calls; restart starts
     * the launcher Activity again, as a person reopening the app.
     */
    private static Activity step(AppDriver driver, String step) {
        if (step.equals("restart")) {
            System.out.println("step " + step);
            // The earlier Activity is not finished; the new one goes on top of AppDriver's stack.
            driver.start(AppDriver.launcherIntent());
            return driver.settle(Long.getLong("launch.settleMillis", 4000L), 2500);
        }
        // A step with no ':' other than restart gives indexOf -1, and substring throws, ending the
        // run.
        String verb = step.substring(0, step.indexOf(':'));
        String rest = step.substring(step.indexOf(':') + 1);
        // Splits at the first '=', so a value may itself contain '='; with no '=' the value is
        // empty, which click needs.
        String name = rest.contains("=") ? rest.substring(0, rest.indexOf('=')) : rest;
        String value = rest.contains("=") ? rest.substring(rest.indexOf('=') + 1) : "";
        if (verb.equals("login")) {
            System.out.println("step login:" + name);
            driver.logIn(name, value);
            return driver.settle(1000, 1000);
        }
        Activity activity = driver.current();
        View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        // An id name this package does not define finds no view, and the step is only reported.
        System.out.println("step " + step + (view == null ? " (no such view)" : ""));
        if (view != null) {
            if (verb.equals("click")) {
                view.performClick();
            } else if (verb.equals("type")) {
                ((TextView) view).setText(value);
            } else if (verb.equals("page")) {
                ((ViewPager) view).setCurrentItem(Integer.parseInt(value));
            }
        }
        return driver.settle(1000, 1000);
    }
}
