/*
 * Shows a CommonDialog whose positive button opens this app's page in system settings and whose
 * negative button only closes it.
 */
package com.lorralia.meizhu.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lorralia.meizhu.widget.CommonDialog;

/**
 * Help for permissions the user has refused.
 */
public class PermissionsUtil {

    /**
     * Tells the user that permission was refused and offers the app's settings screen, where it
     * can be allowed.
     */
    public static void showPermissionsSettingDialog(final Activity activity, String permission) {
        // Keeps the text after the last dot, so "android.permission.CAMERA" gives "CAMERA". A name
        // with no dot is kept whole, because lastIndexOf gives -1.
        String name = permission.substring(permission.lastIndexOf('.') + 1);
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage("权限" + name + "已被禁止，请在设置中开启")
                .setTitle("提示")
                .setPositive("去设置")
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Dismissed before leaving, so the dialog is not still open when the user
                        // returns.
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI naming this app tells the settings screen which app's page
                        // to open.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onNegtiveClick() {
                        // Only closes the dialog; the permission stays refused.
                        dialog.dismiss();
                    }
                }).show();
    }
}
