/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions from the unserved RxPermissions library.
 * It reports each permission's state as the activity has it now; it does not
 * show the system prompt, so a permission not yet granted is reported as denied.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RxPermissions {

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * One Permission per name, in order, read when subscribed.
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(new Function<String, Permission>() {
            @Override
            public Permission apply(String name) {
                boolean granted = ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED;
                return new Permission(name, granted,
                        !granted && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, name));
            }
        });
    }
}
