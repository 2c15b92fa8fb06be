/*
 * Runs AppLauncher through JUnitCore from a plain main, prints each failure's stack trace and
 * exits with 0 on success or 1 otherwise, so a script can check the status.
 */
package com.lorralia.meizhu.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Plain main() for the start: Robolectric boots only through its JUnit runner. */
public class LaunchMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
