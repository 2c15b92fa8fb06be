/*
 * Replaces Robolectric's ActivityManager shadow so that services the app starts actually run.
 * follow drains the service starts and stops Robolectric records and drives a ServiceController
 * for each. getRunningServices reports the services kept in the running map. The map and startId
 * are static and outlive a test, so stopAll must end each test.
 */
package com.lorralia.meizhu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the services that the app starts, as Android would: the first start of a service creates it, each start
 * hands it a start command, a stop destroys it, and ActivityManager.getRunningServices lists those running.
 * A test names it in {@code @Config(shadows = RunningServices.class)}, calls {@link #follow()} while it waits
 * and {@link #stopAll()} at its end.
 */
@Implements(ActivityManager.class)
public class RunningServices extends ShadowActivityManager {
    /**
     * Keyed by class name in first-start order, one controller per service class;
     * getRunningServices lists in that order.
     */
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    /**
     * Counts start commands since the last stopAll, 1, 2, 3..., across all services.
     */
    private static int startId;

    @Implementation
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        // follow runs first, so a start the app has just asked for is already listed.
        follow();
        List<ActivityManager.RunningServiceInfo> out = new ArrayList<>();
        for (String name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            // Only the component is filled in; other fields keep their defaults, and maxNum is not
            // applied.
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            out.add(info);
        }
        return out;
    }

    /**
     * Carries out the starts and then the stops asked for since the last call. The app asks whether a service
     * runs (getRunningServices, which calls this) before it starts one, so a start is never behind a stop here.
     */
    public static synchronized void follow() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // Listed from its start, as Android does: create() runs the looper, and a reply handled then that
                // asks whether the service runs must not start it a second time.
                running.put(name, controller);
                controller.create();
            }
            // A repeat start of a running service only delivers another start command with the new
            // intent, e.g. two starts give startIds 1 and 2.
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        // Stops run after every start of this call, so a start and a stop in one batch leave the
        // service destroyed; a stop for a service not running is ignored.
        while ((intent = shadow.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    /** Destroys the services still running, as the end of the process would. */
    public static synchronized void stopAll() {
        // Destroys in first-start order, then clears, so the map is not changed while iterating.
        for (ServiceController<? extends Service> controller : running.values()) {
            controller.destroy();
        }
        running.clear();
        startId = 0;
    }
}
