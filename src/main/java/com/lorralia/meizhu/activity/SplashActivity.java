/*
 * Decides where the app goes after launch. initUrl checks connectivity on a worker thread. If the
 * device is offline and the user has not set the stored network flag, it shows a bottom dialog
 * that leads to system settings. Otherwise it reads a JSON gateway config and matches its entries
 * against the running version name. Depending on the outcome it posts gotoHome, which picks the
 * guide pager, main screen or login from stored preferences, or it opens the login screen with an
 * extra. Screen changes are posted through AppThreadQueue with a delay of 1000.
 */
package com.lorralia.meizhu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.snow.common.service.NetworkUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorralia.meizhu.BuildConfig;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.bean.VersionBean;
import com.lorralia.meizhu.bean.decrypt.DecryptFindUserBean;
import com.lorralia.meizhu.bean.login.FindUserBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.thread.AppThreadQueue;
import com.lorralia.meizhu.utils.AESUtils;
import com.lorralia.meizhu.utils.BottomDialogFr;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.HttpUtils;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private String TAG = "SplashActivity";

    /**
     * Service address of the config entry matching this build. It is static so it can be read
     * after the splash has finished. It stays empty unless a matching entry has service "0".
     */
    public static String mUrl = "";
    /**
     * Scratch values for the config entry being examined in initUrl's loop; after a full pass
     * without a match they hold the last entry read.
     */
    private String version = "", service = "", url;

    private List<VersionBean.DataDTO.ListDTO> list = new ArrayList<>();
    private Dialog dialog;
    /**
     * Static because isNetOnline is static. state keeps the last response code and stays -1 until
     * some attempt gets a response.
     */
    private static HttpURLConnection con;
    private static URL netUrl;
    private static int state = -1;

    /**
     * Kept as a field so a later successful initUrl run can dismiss the dialog, and so its own
     * settings button can close it.
     */
    private BottomDialogFr bottomDialogFr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        makeStatusBarTransparent();
        setContentView(R.layout.activity_splash);

        initUrl();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks on return, for example from the settings screen the dialog opened, but only
        // while the stored network flag is false; once the user sets it, returning does not start
        // another check.
        Boolean network = SPUtils.getNetworkPermission(context);
        if (!network) {
            initUrl();
        }
    }

    /**
     * 检查网络后读取网关配置，按当前版本号决定跳转
     */
    private void initUrl() {

        // The network probes block, so they run here off the main thread; every navigation is
        // posted back through AppThreadQueue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
                    if (!networkAvailable) {
                        Boolean network = SPUtils.getNetworkPermission(context);
                        if (!network) {
                            // Both offline branches end without navigating, so the splash stays
                            // until onRestart runs initUrl again.
                            initNetworkPermission("当前网络不可用,请检查您的网络", "连接");
                        }
                    } else {
                        boolean netOnline = false;
                        netOnline = isNetOnline();
                        if (!netOnline) {
                            Boolean network = SPUtils.getNetworkPermission(context);
                            if (!network) {
                                initNetworkPermission("", "");
                            }
                        } else {
                            // Connectivity is now confirmed, so any dialog left from an earlier
                            // offline check is closed before the config is read.
                            if (bottomDialogFr != null) {
                                bottomDialogFr.dismiss();
                            }
                            String gatewayUrl = "https://gateway.healthcorp.example/gatewayAndroid.json";
                            // An empty body falls through to initNoUrl below. Malformed JSON or a
                            // missing data list throws instead, and the catch does the same.
                            String html = HttpUtils.getHtml(gatewayUrl);
                            if (!TextUtils.isEmpty(html)) {
                                VersionBean bean = new Gson().fromJson(html, VersionBean.class);
                                Log.e(TAG, "run: " + bean.toString());
                                String result = bean.getResult();
                                if ("0".equals(result)) {
                                    list = bean.getData().getList();
                                    // Entries are scanned in order, and the first one whose
                                    // version equals VERSION_NAME decides the route. For example,
                                    // with entries 1.5.5 and 1.5.6 and this build at 1.5.6, the
                                    // second entry is used. Only service "0" leads to gotoHome;
                                    // any other value sends the user to login.
                                    for (int i = 0; i < list.size(); i++) {
                                        version = list.get(i).getVersion();
                                        service = list.get(i).getService();
                                        url = list.get(i).getUrl();
                                        // Stores the version of the list's last entry, not the one
                                        // being compared; it is written once per entry examined up
                                        // to the match.
                                        SPUtils.setVersion(list.get(list.size() - 1).getVersion(), context);
                                        Log.e(TAG, "run: " + list.get(list.size() - 1).getVersion());
                                        if (BuildConfig.VERSION_NAME.equals(version)) {
                                            if ("0".equals(service)) {
                                                mUrl = url;
                                                AppThreadQueue.shareInstance().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        gotoHome();
                                                    }
                                                }, 1000);
                                            } else {
                                                initNoUrl();
                                            }
                                            // Returning here skips the fallback below, so exactly
                                            // one navigation is posted for a matching entry.
                                            return;
                                        }
                                    }
                                    // 配置中没有当前版本
                                    AppThreadQueue.shareInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                            intent.putExtra("isEncher", true);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 1000);
                                } else {
                                    initNoUrl();
                                }
                            } else {
                                initNoUrl();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while fetching or parsing the config still moves the user on to
                    // login rather than leaving the splash open.
                    e.printStackTrace();
                    initNoUrl();
                }
            }
        }).start();
    }

    /**
     * 没有可用地址，进入登录页
     */
    private void initNoUrl() {
        AppThreadQueue.shareInstance().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("isTrue", true);
                startActivity(intent);
                finish();
            }
        }, 1000);

    }

    /**
     * Fetches the signed-in user with the stored user ID, token and jti, decrypts the payload and
     * caches the profile fields through SPUtils. It then opens MainActivity with the caller's
     * intent. A non-200 status only shows the server message but still continues to MainActivity.
     * A request error shows a toast and stays on this screen.
     */
    public void initDataFindUser1(Intent intent) {
        RetrofitUtils.getInstance().getFindUser(SPUtils.getUserid(this),
                SPUtils.getToken(this), SPUtils.getJti(this)).
                subscribe(new Consumer<FindUserBean>() {
                    @Override
                    public void accept(FindUserBean findUserBean) throws Exception {
                        if (findUserBean.getStatus().equals("200")) {
                            String data = findUserBean.getData();
                            Log.e(TAG, "accept: " + findUserBean.toString());
                            // The data field arrives encrypted, so it has to pass through AESUtils
                            // before Gson can parse it.
                            String s = new AESUtils().decrypt(data);
                            Log.e(TAG, "accept: " + s);
                            DecryptFindUserBean bean = new Gson().fromJson(s, DecryptFindUserBean.class);
                            if (TextUtils.isEmpty(String.valueOf(bean.getRoleId()))) {//打印日志排查原因
                                CrashReport.postCatchedException(new Throwable("role_id为空"));
                            }
                            SPUtils.setRoleId(bean.getRoleId(), context);
                            SPUtils.setName(bean.getRealName(), context);
                            SPUtils.setPhone(bean.getPhone(), context);
                            SPUtils.setOrganizationIds(bean.getOrangizationIds(), context);
                            SPUtils.setUserType(bean.getUserType(), context);
                            SPUtils.setRealName(bean.getSignaturesCode(), context);
                            SPUtils.setCampCode(bean.getOrangizationIds(), context);
                            SPUtils.setRoleCode(bean.getRoleCode(), context);

                            // Tags later crash reports with this user's phone number.
                            CrashReport.setUserId(bean.getPhone());
                        } else {
                            ToastUtil.showLong(context, findUserBean.getMessage());
                        }
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    /**
     * Routes by stored state. If the enter-app flag is false, the guide pager opens regardless of
     * the token. Otherwise a non-empty token opens MainActivity and returns true, and no token
     * opens login. Every branch finishes the splash, and initUrl ignores the return value.
     */
    private boolean gotoHome() {
        String token = SPUtils.getToken(context);
        Log.e(TAG, "token empty = " + TextUtils.isEmpty(token));
        Intent intent = new Intent();

        if (!SPUtils.getEnterApp(this)) {
            intent.setClass(context, ViewPagerActivity.class);
            context.startActivity(intent);
            finish();
        } else {
            if (!TextUtils.isEmpty(token) && token.length() > 0) {
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
                finish();
                return true;
            } else {
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
                finish();
            }
        }
        return false;
    }

    /**
     * Shows the bottom dialog with the given message and button text. Its is_show view writes the
     * stored network flag, which initUrl and onRestart check before showing this dialog again. Its
     * setting view dismisses the dialog and opens a system screen.
     */
    private void initNetworkPermission(String content, String tv_accept) {
        bottomDialogFr = new BottomDialogFr(content, tv_accept);
        bottomDialogFr.onClickView(new BottomDialogFr.OnClickView() {
            @Override
            public void onClickView(View v, boolean isShow, String content) {
                if (v.getId() == R.id.is_show) {
                    SPUtils.setNetworkPermission(isShow, context);
                } else if (v.getId() == R.id.setting) {
                    bottomDialogFr.dismiss();
                    Intent intent;
                    // On API 29 and above, when the dialog text equals the app's dialog_fr_text
                    // string, the app's own details page opens; any other text leads to Wi-Fi
                    // settings.
                    if ((Build.VERSION.SDK_INT >= 29) && content.equals(getResources().getString(R.string.dialog_fr_text))) {
                        intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                        }
                        context.startActivity(intent);
                        context.startActivity(intent);
                    } else {
                        // Opens Wi-Fi settings through the public settings action on API 11 and
                        // above, or through the settings component class on older releases.
                        if (Build.VERSION.SDK_INT > 10) {
                            intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        } else {
                            intent = new Intent();
                            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                        }
                        startActivity(intent);
                    }
                }
            }
        });
        bottomDialogFr.show(getSupportFragmentManager(), "DF");
    }

    /**
     * Probes a fixed public site with up to two attempts. Any response ends the loop with true,
     * whatever its code. False is returned only when both attempts throw, for example on a DNS
     * failure or timeout. The call blocks, so it must stay off the main thread.
     */
    public static boolean isNetOnline() {
        boolean flag = true;
        for (int i = 0; i < 2; i++) {
            try {
                netUrl = new URL("https://www.baidu.com");
                con = (HttpURLConnection) netUrl.openConnection();
                state = con.getResponseCode();
                Log.e("FragmentNet", "isNetOnline counts: " + i + "=state: " + state);
                if (state == 200) {
                    flag = true;
                }
                break;
            } catch (Exception e) {
                flag = false;
                Log.e("FragmentNet", "isNetOnline URL不可用，连接第 " + (i + 1) + " 次");
            }
        }
        return flag;
    }
}
