/*
 * Checks, through ActivityManager, whether a running service has the given simple class name.
 */
package com.lorralia.meizhu.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service helpers.
 */
public class ZkUtil {

    /**
     * True when one of this app's running services has the simple class name given, e.g. "VoiceMqttService".
     */
    public static boolean isRunService(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE asks for every running service the system will report.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The leading dot means only a whole simple name matches. "Service" does not match
            // "VoiceMqttService", and a fully qualified name never matches.
            if (info.service.getClassName().endsWith("." + serviceName)) {
                return true;
            }
        }
        return false;
    }
}
