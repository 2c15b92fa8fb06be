/*
 * Lets the signed-in user change their login password by checking three text fields on save and
 * sending the result to the server with the user id, token and jti stored in SPUtils. The activity
 * is its own click listener for the back icon and the save button, and both are wired in initView
 * after the layout is set. A "200" status clears the stored token and crop image url, starts the
 * login screen in a new task and calls the application's exit. Every reply message, and every
 * mapped error, ends as a long toast.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.LoginActivity;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.app.MeiZhuApplication;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.PwdCheckUtil;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * 修改密码
 */

public class RevisePawActivity extends BaseActivity {

    private ImageView mBack;
    private EditText mEditOldPaw;
    private EditText mEditNewPaw;
    private EditText mEditNewTwoPaw;
    private TextView mReviseSave;
    private TextView title,titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_revise_paw);
        // initView must run after setContentView, because findViewById only finds views in the
        // layout that has already been inflated.
        initView();
    }

    private void initView() {
        // The title and the right-hand action come from a shared header in the layout; this screen
        // has no right-hand action, so it is hidden.
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("修改密码");
        titleRight.setVisibility(View.GONE);
        mBack = (ImageView) findViewById(R.id.setting_back);
        mEditOldPaw = (EditText) findViewById(R.id.edit_old_paw);
        mEditNewPaw = (EditText) findViewById(R.id.edit_new_paw);
        mEditNewTwoPaw = (EditText) findViewById(R.id.edit_new_paw_two);
        mReviseSave = (TextView) findViewById(R.id.revise_save);

        // Passing the activity as listener sends both clicks to onClick below, which tells them
        // apart by view id.
        mBack.setOnClickListener(this);
        mReviseSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.setting_back){
            finish();
        }else if(v.getId() == R.id.revise_save){
            // All three values are trimmed, so outer spaces never reach the server. The old
            // password gets no local check, so an empty one is sent as is and left to the server
            // to judge.
            String oldPaw = mEditOldPaw.getText().toString().trim();
            String newPaw = mEditNewPaw.getText().toString().trim();
            String newTwoPaw = mEditNewTwoPaw.getText().toString().trim();

            // The format rule is applied to the confirmation field. The next check requires the
            // two new fields to be equal, so any new password that passes both checks also meets
            // PwdCheckUtil.isLetterDigit. For example, "abc123" twice passes both checks, while
            // "abc123" with "abc124" fails only at the equality check.
            if(PwdCheckUtil.isLetterDigit(newTwoPaw)){
                if(newPaw.equals(newTwoPaw)){
                    // The progress indicator goes up before the request, and both callbacks hide
                    // it, so it is cleared on a reply and on an error.
                    showProgress("修改密码中...");
                    RetrofitUtils.getInstance().getUpdatePaw(SPUtils.getUserid(context),oldPaw,newPaw,SPUtils.getToken(context),SPUtils.getJti(context))
                            .subscribe(new Consumer<ResultBean>() {
                                @Override
                                public void accept(ResultBean codeBean) throws Exception {
                                    hideProgress();
                                    // Only the exact string "200" counts as success; any other
                                    // status falls through to the toast with the server's message.
                                    if(codeBean.getStatus().equals("200")){
                                        // 密码已修改，清除登录信息并重新登录
                                        SPUtils.setToken(null, context);
                                        SPUtils.setSaveCropImageUrl(null, context);
                                        Intent intent = new Intent();
                                        intent.setClass(context, LoginActivity.class);
                                        // The login screen is started before the application's
                                        // exit is called, so the user is sent back to sign in with
                                        // the cleared token.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        Log.e("devlog","ss重启了");
                                        MeiZhuApplication.getAppInstance().exit();
                                    }
                                    // This runs for success as well, after the logout steps, so
                                    // the server's message is shown in both cases.
                                    ToastUtil.showLong(context,codeBean.getMessage());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideProgress();
                                    // ExceptionHandle turns the throwable into a user-facing
                                    // message for the toast.
                                    ToastUtil.showLong(context, ExceptionHandle.handleException(context, throwable).message);
                                }
                            });
                }else{
                    // The mismatch check only runs once the confirmation has passed the format
                    // rule, so a badly formatted pair shows the format message instead.
                    ToastUtil.showLong(context,"两次输入的密码不一样");
                }
            }else{
                ToastUtil.showLong(context,"请重新输入，密码必须由数字和字母组合");
            }
        }
    }
}
