/*
 * Starts the preinstalled camera to take a photo that is written to a given file, and the result
 * comes back to the activity under the caller's request code. The method lists every activity that
 * handles image capture and launches the first one whose app carries the system flag.
 */
package com.lorralia.meizhu.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class CameraUtil {

    /**
     * 启动系统照相机app
     *
     * @param activity    页面上下文实例
     * @param file        传入图片路径
     * @param requestCode 请求码，结果通过这个方法回调区分
     */
    public static void launchSystemCamera(Activity activity, File file, int requestCode) {
        try {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resInfoList =
                    activity.getPackageManager().queryIntentActivities(intentFromCapture, 0);
            if (resInfoList != null && resInfoList.size() > 0) {
                for (ResolveInfo info : resInfoList) {
                    // 只使用系统自带的相机应用
                    if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        String pn = info.activityInfo.packageName;
                        String cn = info.activityInfo.name;
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setComponent(new ComponentName(pn, cn));
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // EXTRA_OUTPUT tells the camera to store the full image in this file
                        // rather than return a thumbnail in the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        activity.startActivityForResult(intent, requestCode);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
