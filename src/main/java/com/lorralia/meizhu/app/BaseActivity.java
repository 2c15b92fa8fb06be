/*
 * Gives every screen a context field, status-bar and progress-dialog helpers, a click throttle
 * shared by all screens, and a check before using Glide. initDataFindUser fetches the user, and
 * saveFindUser decrypts the reply and stores its fields in SPUtils. BaseFragment calls
 * saveFindUser too, so both refresh paths store the same fields.
 */
package com.lorralia.meizhu.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorralia.meizhu.activity.MainActivity;
import com.lorralia.meizhu.bean.decrypt.DecryptFindUserBean;
import com.lorralia.meizhu.bean.login.FindUserBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;
import com.lorralia.meizhu.widget.LoadingDialog;

import io.reactivex.functions.Consumer;

/**
 * Base of the app's screens. Subclasses register themselves as click listener, use context for
 * this activity, and show a LoadingDialog around requests.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Clicks closer together than this are rejected by isFastClick.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so one click on any screen also throttles the next click on another screen.
     */
    private static long lastClickTime;

    protected Context context;
    protected LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super, so a subclass can use context at any point after its own
        // super.onCreate call.
        context = this;
    }

    /**
     * Lets the layout draw under a transparent status bar.
     */
    protected void makeStatusBarTransparent() {
        Window window = getWindow();
        // The translucent flag would keep setStatusBarColor from taking effect, and the system
        // draws the bar colour only once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // These flags let the layout extend under the status bar while keeping its insets stable.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Each call builds a new dialog and replaces mDialog. Back can close it, a tap outside cannot.
     */
    protected void showProgress(String text) {
        mDialog = new LoadingDialog.Builder(context)
                .setMessage(text)
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        mDialog.show();
    }

    /**
     * Like showProgress, but neither back nor a tap outside closes it; only hideProgress does.
     */
    protected void showTouchProgress(String text) {
        mDialog = new LoadingDialog.Builder(context)
                .setMessage(text)
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        mDialog.show();
    }

    protected void hideProgress() {
        // Safe to call before any dialog was shown, or after it was closed; it then does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * True when the action may go ahead: the first call, or a call at least MIN_CLICK_DELAY_TIME
     * after the previous one. Every call, accepted or not, restarts the interval. The clock is
     * shared by all screens.
     */
    public static boolean isFastClick() {
        long currentClickTime = SystemClock.elapsedRealtime();
        // With calls at 5000 ms, 5600 ms and 6400 ms, the second returns false because 600 < 1000,
        // and the third is also false because it is measured from 5600, not 5000.
        boolean flag = lastClickTime == 0 || currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Glide must not be given an activity that is finishing or destroyed.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        // Only an Activity can be destroyed or finishing; an application context is always
        // accepted.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * Called after a login, registration or role change. Fetches the user with the stored
     * credentials, stores its fields, tags Bugly reports with the phone number, then opens
     * MainActivity and closes this screen. A non-200 status or a request error only shows a toast.
     */
    public void initDataFindUser() {
        // The user id, token and jti stored at login go into the request.
        RetrofitUtils.getInstance().getFindUser(SPUtils.getUserid(context),
                SPUtils.getToken(context),
                SPUtils.getJti(context))
                .subscribe(new Consumer<FindUserBean>() {
                    @Override
                    public void accept(FindUserBean findUserBean) throws Exception {
                        // MainActivity opens only when the reply was stored; otherwise the user
                        // stays on this screen with the toast shown.
                        if (saveFindUser(findUserBean, context)) {
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ExceptionHandle turns the error into a message the user can read.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * Stores the fields of a getFindUser reply and tags Bugly reports with the phone number.
     * Returns false, after a toast of the server's message, when the status is not 200.
     */
    static boolean saveFindUser(FindUserBean findUserBean, Context context) throws Exception {
        if (!findUserBean.getStatus().equals("200")) {
            ToastUtil.showLong(context, findUserBean.getMessage());
            return false;
        }
        // The data field arrives encrypted; it is decrypted with AESUtils and then parsed with
        // Gson.
        String decrypts = new AESUtils().decrypt(findUserBean.getData());
        DecryptFindUserBean bean = new Gson().fromJson(decrypts, DecryptFindUserBean.class);
        if (TextUtils.isEmpty(String.valueOf(bean.getRoleId()))) {
            CrashReport.postCatchedException(new Throwable("role_id为空"));
        }
        SPUtils.setRoleId(bean.getRoleId(), context);
        SPUtils.setName(bean.getRealName(), context);
        SPUtils.setPhone(bean.getPhone(), context);
        // The organization ids are stored twice, under organization ids here and as the camp code
        // below.
        SPUtils.setOrganizationIds(bean.getOrangizationIds(), context);
        SPUtils.setUserType(bean.getUserType(), context);
        // The signatures code goes into the real-name slot, while the real name goes through
        // setName.
        SPUtils.setRealName(bean.getSignaturesCode(), context);
        SPUtils.setCampCode(bean.getOrangizationIds(), context);
        // MainActivity reads this role code to pick the tabs, and rebuilds them on resume when it
        // changes.
        SPUtils.setRoleCode(bean.getRoleCode(), context);
        CrashReport.setUserId(bean.getPhone());
        return true;
    }

    /**
     * Does nothing by default; subclasses override it after registering themselves as listener.
     */
    @Override
    public void onClick(View v) {

    }
}
