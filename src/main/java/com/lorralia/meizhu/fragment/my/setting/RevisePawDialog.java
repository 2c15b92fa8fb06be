/*
 * Asks for the current password before the phone number can be changed, and is opened from the
 * revise button on the phone screen. OK sends the trimmed password with the stored user id, token
 * and jti. On status "200" it opens the new-phone screen and closes itself. Any other status shows
 * the server's message, and cancel just closes the dialog.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.InputDialog;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * 原密码验证
 */
public class RevisePawDialog extends InputDialog {

    private EditText mEditPaw;
    private ConstraintLayout mCancle;
    private ConstraintLayout mOk;

    /**
     * Uses the same layout as the cancel-check dialog, so the same view ids are looked up in
     * initView.
     */
    public RevisePawDialog() {
        super(R.layout.revise_paw_dialog);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog fills the screen and dims what lies behind it by 0.6.
        layoutParams.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initView needs the view from the base class, so it runs before that view is returned.
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEditPaw = (EditText) view.findViewById(R.id.editText);
        mCancle = (ConstraintLayout) view.findViewById(R.id.cancle);
        mOk = (ConstraintLayout) view.findViewById(R.id.ok);

        mCancle.setOnClickListener(this);
        mOk.setOnClickListener(this);


        mEditPaw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing sets the text back to opaque dark grey, so a field shown in another
                // colour goes back to the normal colour.
                mEditPaw.setTextColor(0xff333333);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle) {
            close();
        } else if (v.getId() == R.id.ok) {
            final String paw = mEditPaw.getText().toString().trim();
            // After trimming, a blank or spaces-only entry gets a prompt, and no request is made.
            if (!TextUtils.isEmpty(paw)) {
                RetrofitUtils.getInstance().getCheckPaw(SPUtils.getUserid(getContext()), paw,SPUtils.getToken(getContext()),SPUtils.getJti(getContext()))
                        .subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean codeBean) throws Exception {
                                if(codeBean.getStatus().equals("200")){
                                    // The next screen is started first and then the dialog is
                                    // closed. Returning from the next screen therefore lands on
                                    // the phone screen, whose onResume reads the stored number
                                    // again.
                                    Intent intent = new Intent(getContext(), NewPhoneActivity.class);
                                    startActivity(intent);
                                    close();
                                }else{
                                    // Unlike the cancel-check dialog, a failed check shows
                                    // whatever message the server returned.
                                    ToastUtil.showLong(getContext(),codeBean.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A request failure shows the mapped message and keeps the dialog
                                // open.
                                ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(), throwable).message);
                            }
                        });
            } else {
                ToastUtil.showLong(getContext(), "请输入原密码");
            }
        }
    }
}
