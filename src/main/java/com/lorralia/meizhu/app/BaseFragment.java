/*
 * Lets tab fragments use BaseActivity's helpers: the shared click throttle, the Glide context
 * check, and a user refresh that stores the reply through BaseActivity.saveFindUser. Unlike the
 * activity version, the refresh never leaves the screen.
 */
package com.lorralia.meizhu.app;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorralia.meizhu.bean.login.FindUserBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * Base of the tab fragments. Subclasses register themselves as click listener.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Shares the click interval with the screens, see BaseActivity.isFastClick.
     */
    public boolean isFastClick() {
        // A tap in a fragment and a tap on any screen count against the same interval.
        return BaseActivity.isFastClick();
    }

    public boolean isValidContextForGlide(Context context) {
        return BaseActivity.isValidContextForGlide(context);
    }

    /**
     * Refreshes the stored user fields from the server, as BaseActivity.initDataFindUser does,
     * but stays on the current screen. The application context is used, so the reply is stored
     * even if the fragment has been detached by then.
     */
    public void initDataFindUser() {
        // The application context is used, so the toasts and the stores still work after the
        // fragment is detached.
        final Context context = MeiZhuApplication.getInstance();
        RetrofitUtils.getInstance().getFindUser(SPUtils.getUserid(context),
                SPUtils.getToken(context),
                SPUtils.getJti(context))
                .subscribe(new Consumer<FindUserBean>() {
                    @Override
                    public void accept(FindUserBean findUserBean) throws Exception {
                        // The result is ignored; a non-200 status only shows the server's message.
                        BaseActivity.saveFindUser(findUserBean, context);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A request error shows only a toast, and the stored fields stay as they
                        // were.
                        ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }
}
