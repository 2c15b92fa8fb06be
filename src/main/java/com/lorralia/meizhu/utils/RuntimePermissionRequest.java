/*
 * Runs Android runtime permission requests from anywhere in the app through the current top
 * activity, and hands the answer to a callback supplied by the caller. request first checks every
 * permission. If all are already granted, the callback is posted at once on AppThreadQueue.
 * Otherwise the callback is parked in a shared map under a key built from the permission names, an
 * optional rationale dialog is shown, and the system request is made with code 1007.
 * invokeOnRequestPermissionsResultCallback later removes the callback under the same key and posts
 * it after 300 ms, so it must receive the same permission array in the same order.
 */
package com.lorralia.meizhu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ActivityManager;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.thread.AppThreadQueue;

import java.util.HashMap;

public class RuntimePermissionRequest {
    /**
     * Receives the permissions that were asked for and, index for index, their PERMISSION_GRANTED
     * or PERMISSION_DENIED results.
     */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(@NonNull String[] permissions,
                                        @NonNull int[] grantResults);
    }

    /**
     * Holds pending callbacks keyed by getKey. Every read and write locks the map itself, and a
     * second request for the same permission set replaces the earlier callback.
     */
    private static HashMap<String, OnRequestPermissionsResultCallback> CallbackMap = new HashMap<>();

    public static boolean request(String permission, final String tips, String description,
                                  OnRequestPermissionsResultCallback callback) {
        return request(new String[] {permission}, tips, description, callback);
    }

    /**   * 判断当前网络是否可用   */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reported by the system is CONNECTED. A missing
        // service or a null list gives false.
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean request(final String[] permissions, final String tips, String description,
                                  final OnRequestPermissionsResultCallback callback) {
        // Returns false without ever calling the callback when no activity is on top, since both
        // the rationale dialog and the system request need one.
        final Activity activity = ActivityManager.shareInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        MeiZhuApplication context = MeiZhuApplication.getAppInstance();
        // Holds the current check result for each permission. This array is what the callback
        // receives when nothing needs to be asked.
        final int[] grantResults = new int[permissions.length];
        boolean granted = true;
        boolean needToShowTip = false;
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = ActivityCompat.checkSelfPermission(context, permissions[i]);
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // The rationale flag is raised if any denied permission is one the system says
                // warrants an explanation, typically one the user has refused before.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    needToShowTip = true;
                }
                granted = false;
            }
        }
        if (granted) {
            // Even when everything is already granted, the callback runs later through the queue
            // rather than inside this call.
            AppThreadQueue.shareInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onRequestPermissionsResult(permissions, grantResults);
                }
            });
            return true;
        }
        synchronized (CallbackMap) {
            // The callback is stored before any dialog or system request so the result path can
            // find it. For example, CAMERA plus RECORD_AUDIO is stored under the key
            // CAMERARECORD_AUDIO.
            CallbackMap.put(RuntimePermissionRequest.getKey(permissions), callback);
        }
        // The dialog appears only when a rationale is due and a description was given. It cannot
        // be cancelled, so the system request starts only from its positive button.
        if (needToShowTip && !TextUtils.isEmpty(description)) {
            new AlertDialog.Builder(activity)
                    .setTitle(tips)
                    .setMessage(description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat
                                            .requestPermissions(activity, permissions, 1007);
                                }
                            })
                    .show();
            return true;
        }
        // No rationale is needed here, so the system prompt is shown directly. The returned true
        // means the request started, not that it was granted.
        ActivityCompat.requestPermissions(activity, permissions, 1007);
        return true;
    }


    public static void invokeOnRequestPermissionsResultCallback(final String[] permissions, final int[] grantResults) {
        synchronized (CallbackMap) {
            if (CallbackMap.size() == 0) {
                return;
            }
            final OnRequestPermissionsResultCallback callback =
                    CallbackMap.remove(RuntimePermissionRequest.getKey(permissions));
            if (callback == null) {
                return;
            }
            AppThreadQueue.shareInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onRequestPermissionsResult(permissions, grantResults);
                }
            }, 300);
        }
    }

    /**
     * Builds the key by joining, in array order and with no separator, the text after the last dot
     * of each non-empty permission. So android.permission.CAMERA contributes CAMERA, and the same
     * permissions in a different order give a different key.
     */
    private static String getKey(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            String[] permissionArray = permission.split("\\.");
            if (permissionArray.length == 0) {
                continue;
            }
            stringBuilder.append(permissionArray[permissionArray.length - 1]);
        }
        return stringBuilder.toString();
    }
}
